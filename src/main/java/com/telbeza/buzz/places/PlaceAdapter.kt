/*
 * Binds GooglePlace rows for a RecyclerView list, showing each place's name and vicinity plus one
 * icon shared by all rows. Each row is inflated from its item binding and filled in onBind.
 */
package com.telbeza.buzz.places

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.telbeza.buzz.BaseRecyclerAdapter
import com.telbeza.buzz.BaseViewHolder
import com.telbeza.buzz.R
import com.telbeza.buzz.databinding.ItemPlaceBinding

open class PlaceAdapter(context: Context) :
    BaseRecyclerAdapter<GooglePlace, PlaceAdapter.PlaceViewHolder>(context) {

    /**
     * Every row reads this one field at bind time, so changing it affects rows bound afterwards.
     * It is a string resource id and defaults to the search-vicinity icon.
     */
    var mCategoryIcon = R.string.ic_search_vicinity

    inner class PlaceViewHolder(private val itemBinding: ItemPlaceBinding) :
        BaseViewHolder<GooglePlace>(itemBinding.root) {
        override fun onBind(item: GooglePlace) {
            itemBinding.txtPlaceName.text = item.name
            itemBinding.txtPlaceAddress.text = item.vicinity
            itemBinding.imgPlaceIcon.setText(mCategoryIcon)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlaceViewHolder {
        return PlaceViewHolder(
            ItemPlaceBinding.inflate(
                LayoutInflater.from(parent.context), parent,
                false
            )
        )
    }

}
