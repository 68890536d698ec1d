/*
 * Shows poll options as checkboxes and tracks which row positions are ticked. A tap adds or
 * removes its position in choices, redraws that row from the list, then passes the whole list to
 * onChoiceMade so a subclass can react.
 */
package com.telbeza.buzz.chat

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.telbeza.buzz.BaseRecyclerAdapter
import com.telbeza.buzz.BaseViewHolder
import com.telbeza.buzz.databinding.ItemPollMultipleChoiceBinding

open class PollMultiChoiceItemAdapter(context: Context) :
    BaseRecyclerAdapter<String, PollMultiChoiceItemAdapter.SimpleTextViewHolder>(context) {
    /**
     * Holds adapter positions, not option text; binding reads it to restore each checkbox.
     */
    private val choices = ArrayList<Int>()

    fun select(index: Int) {
        choices.add(index)
        notifyItemChanged(index)
    }

    fun unSelect(index: Int) {
        // Removes the element equal to the position, not the entry at that index: with [0, 2],
        // unSelect(0) leaves [2].
        choices.remove(index)
        notifyItemChanged(index)
    }

    protected open fun onChoiceMade(choices: ArrayList<Int>) {}

    inner class SimpleTextViewHolder(private val itemBinding: ItemPollMultipleChoiceBinding) :
        BaseViewHolder<String>(itemBinding.root) {
        override fun onBind(item: String) {
            itemBinding.checkboxChoice.text = item
            // Recycled rows take their ticked state from choices rather than keeping a stale one.
            itemBinding.checkboxChoice.isChecked = choices.contains(adapterPosition)
            itemBinding.checkboxChoice.setOnClickListener {
                // A checkbox toggles before its click listener runs, so isChecked already holds
                // the new state here.
                if (itemBinding.checkboxChoice.isChecked) {
                    select(adapterPosition)
                } else {
                    unSelect(adapterPosition)
                }
                onChoiceMade(choices)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleTextViewHolder {
        val itemBinding = ItemPollMultipleChoiceBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return SimpleTextViewHolder(itemBinding)
    }
}
