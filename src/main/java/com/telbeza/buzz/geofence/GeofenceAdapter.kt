/*
 * Shows Geotification items in a RecyclerView. onCreateViewHolder inflates one row per holder, and
 * each holder's onBind fills the row's icon, title and subtitle from its item.
 */
package com.telbeza.buzz.geofence

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.telbeza.buzz.BaseRecyclerAdapter
import com.telbeza.buzz.BaseViewHolder
import com.telbeza.buzz.R
import com.telbeza.buzz.databinding.ItemGeofenceBinding

open class GeofenceAdapter(context: Context) : BaseRecyclerAdapter<Geotification, GeofenceAdapter.GeofenceViewHolder>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GeofenceViewHolder {
        // attachToRoot is false so the row is not added to parent here; passing parent still lets
        // the row's layout params be resolved.
        val binding = ItemGeofenceBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return GeofenceViewHolder(binding)
    }

    class GeofenceViewHolder(private val itemBinding: ItemGeofenceBinding) : BaseViewHolder<Geotification>(itemBinding.root) {
        override fun onBind(item: Geotification) {
            // Only entry events get the enter icon; every other item gets the exit icon.
            val i = if (item.isEventTypeEntry) R.drawable.ic_region_enter else R.drawable.ic_region_exit
            itemBinding.imgMain.setImageResource(i)
            itemBinding.txtTitle.text = item.title
            itemBinding.txtSubtitle.text = item.subtitle
        }
    }
}
