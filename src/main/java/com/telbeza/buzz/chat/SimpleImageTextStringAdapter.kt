/*
 * Lists strings in the image-and-text row layout; only the text is bound, so the image view keeps
 * whatever the inflated layout provides.
 */
package com.telbeza.buzz.chat

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.telbeza.buzz.BaseRecyclerAdapter
import com.telbeza.buzz.BaseViewHolder
import com.telbeza.buzz.databinding.ItemImageTextBinding

open class SimpleImageTextStringAdapter(context: Context) : BaseRecyclerAdapter<String, SimpleImageTextStringAdapter.SimpleTextViewHolder>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleTextViewHolder {
        return SimpleTextViewHolder(ItemImageTextBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    inner class SimpleTextViewHolder(private val itemBinding: ItemImageTextBinding)
        : BaseViewHolder<String>(itemBinding.root) {
        /**
         * The string is shown exactly as given, with no formatting.
         */
        override fun onBind(item: String) {
            itemBinding.txtMain.text = item
        }

    }

}
