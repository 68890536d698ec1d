/*
 * Shows a list of strings in a RecyclerView, inflating one ItemImageTextBinding row per view
 * holder and drawing every string beside the same image resource given to the adapter's
 * constructor.
 */
package com.telbeza.buzz.chat

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.telbeza.buzz.BaseRecyclerAdapter
import com.telbeza.buzz.BaseViewHolder
import com.telbeza.buzz.databinding.ItemImageTextBinding

open class CannedMessageAdapter(context: Context, private var imgResourceId: Int) :
    BaseRecyclerAdapter<String, CannedMessageAdapter.SimpleTextViewHolder>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleTextViewHolder {
        val itemBinding =
            ItemImageTextBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return SimpleTextViewHolder(itemBinding);
    }

    /**
     * Inner class so onBind can read the outer adapter's imgResourceId; rows differ only in their
     * text.
     */
    inner class SimpleTextViewHolder(private val itemBinding: ItemImageTextBinding) :
        BaseViewHolder<String>(itemBinding.root) {

        override fun onBind(item: String) {
            with(itemBinding) {
                txtMain.text = item
                imgMain.setImageResource(imgResourceId)
            }
        }

    }
}
