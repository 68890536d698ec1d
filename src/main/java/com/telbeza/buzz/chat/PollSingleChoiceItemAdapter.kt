/*
 * Shows poll options as radio buttons and tells a subclass which row was tapped. The adapter keeps
 * no selection of its own; onChoiceMade receives the tapped position and does nothing unless
 * overridden.
 */
package com.telbeza.buzz.chat

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.telbeza.buzz.BaseRecyclerAdapter
import com.telbeza.buzz.BaseViewHolder
import com.telbeza.buzz.databinding.ItemPollSingleChoiceBinding

open class PollSingleChoiceItemAdapter(context: Context) :
    BaseRecyclerAdapter<String, PollSingleChoiceItemAdapter.SimpleTextViewHolder>(context) {

    protected open fun onChoiceMade(index: Int) {}

    inner class SimpleTextViewHolder(private val itemBinding: ItemPollSingleChoiceBinding) :
        BaseViewHolder<String>(itemBinding.root) {
        override fun onBind(item: String) {
            itemBinding.radioChoice.text = item
            // The index is the holder's current adapter position, read when the tap happens.
            itemBinding.radioChoice.setOnClickListener {
                onChoiceMade(adapterPosition)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleTextViewHolder {
        val itemBinding = ItemPollSingleChoiceBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return SimpleTextViewHolder(itemBinding)
    }
}
