/*
 * Lists Long values, each shown as the text from TimeHelper.getReadableTime beside the image
 * resource given to the constructor.
 */
package com.telbeza.buzz.chat

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.telbeza.buzz.BaseRecyclerAdapter
import com.telbeza.buzz.BaseViewHolder
import com.telbeza.buzz.databinding.ItemImageTextBinding
import com.telbeza.buzz.utils.TimeHelper

open class SimpleImageTextAdapter(context: Context, private var imgResourceId: Int) : BaseRecyclerAdapter<Long, SimpleImageTextAdapter.SimpleTextViewHolder>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleTextViewHolder {
        return SimpleTextViewHolder(ItemImageTextBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    /**
     * Inner so rows can read the adapter's imgResourceId; every bind sets that image, so recycled
     * rows stay consistent.
     */
    inner class SimpleTextViewHolder(private val itemBinding: ItemImageTextBinding)
        : BaseViewHolder<Long>(itemBinding.root) {
        override fun onBind(item: Long) {
            itemBinding.txtMain.text = TimeHelper.getReadableTime(item)
            itemBinding.imgMain.setImageResource(imgResourceId)
        }

    }

}
