/*
 * Supplies the rows of the group list: each row shows a Group's name and a round thumbnail. Item
 * storage, setItems and the onItemClick hook come from BaseRecyclerAdapter. The class is open so
 * CloneGroupActivity can subclass it inline to handle taps.
 */
package com.telbeza.buzz.group

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.telbeza.buzz.BaseRecyclerAdapter
import com.telbeza.buzz.BaseViewHolder
import com.telbeza.buzz.R
import com.telbeza.buzz.databinding.ItemCloneGroupBinding
import com.telbeza.buzz.models.Group
import com.telbeza.buzz.utils.ImageLoader

open class CloneGroupAdapter(context: Context) :
        BaseRecyclerAdapter<Group, CloneGroupAdapter.CloneGroupViewHolder>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CloneGroupAdapter.CloneGroupViewHolder {
        // attachToParent is false because RecyclerView attaches the row view itself.
        val binding = ItemCloneGroupBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return CloneGroupViewHolder(binding)
    }

    class CloneGroupViewHolder(private val itemBinding: ItemCloneGroupBinding) :
            BaseViewHolder<Group>(itemBinding.getRoot()) {
        override fun onBind(group: Group) {
            itemBinding.txtTitle.text = group.groupName
            // Passes img_group_people as the default drawable and requests a round transformation
            // for the thumbnail.
            ImageLoader.getInstance()
                    .loadImage(itemBinding.imgDisplayPicture,group.thumbnail,R.drawable.img_group_people,ImageLoader.TRANSFORMATION_TYPE.ROUND)
        }
    }
}
