/*
 * Binds PlaceCategory rows for a RecyclerView, showing each category's title and icon. Unlike
 * PlaceAdapter, each row takes its icon from its own item rather than from one shared field.
 */
package com.telbeza.buzz.places

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.telbeza.buzz.BaseRecyclerAdapter
import com.telbeza.buzz.BaseViewHolder
import com.telbeza.buzz.databinding.ItemPlaceCategoryBinding

open class PlaceCategoryAdapter(context: Context) :
    BaseRecyclerAdapter<PlaceCategory, PlaceCategoryAdapter.PlaceCategoryViewHolder>(context) {

    inner class PlaceCategoryViewHolder(private val itemBinding: ItemPlaceCategoryBinding) :
        BaseViewHolder<PlaceCategory>(itemBinding.root) {

        override fun onBind(item: PlaceCategory) {
            itemBinding.txtMain.text = item.mTitle
            // mIconResource is a string resource id, so the icon view is set as text resolved from
            // resources.
            itemBinding.imgMain.setText(item.mIconResource)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlaceCategoryViewHolder {
        return PlaceCategoryViewHolder(
            ItemPlaceCategoryBinding.inflate(
                LayoutInflater.from(parent.context), parent,
                false
            )
        )
    }

}
