/*
 * Shows purchase option cards in a RecyclerView with at most one highlighted as selected.
 * selectedPosition starts from the constructor argument and changes when a card is tapped. A tap
 * calls the open onCardSelected hook for subclasses, then rebinds every card so only the newly
 * chosen one keeps the selected background.
 */
package com.telbeza.buzz.inapp.ui

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.telbeza.buzz.R
import com.telbeza.buzz.databinding.ItemCardPurchaseOptionsBinding
import com.telbeza.buzz.inapp.models.InAppPlanOption
import com.telbeza.buzz.utils.UiHelper

import java.util.ArrayList

open class PurchaseOptionsCardAdapter(private val context: Context, private val inAppPlanOptions: ArrayList<InAppPlanOption>, private var selectedPosition: Int) : RecyclerView.Adapter<PurchaseOptionsCardAdapter.FeatureHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeatureHolder {
        val binding = ItemCardPurchaseOptionsBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return FeatureHolder(binding)
    }

    override fun onBindViewHolder(holder: FeatureHolder, position: Int) {
        val isSelectedPosition = (selectedPosition == position)
        holder.itemView.setOnClickListener(object: View.OnClickListener{
            override fun onClick(p0: View?) {
                // position is the one captured at bind time. Example: with card 0 selected,
                // tapping card 2 sets selectedPosition to 2 and calls onCardSelected(2). The full
                // refresh then redraws card 0 as unselected and card 2 as selected.
                selectedPosition = position
                onCardSelected(selectedPosition)
                notifyDataSetChanged()
            }
        })
        val inAppPlanOption = inAppPlanOptions[position]
        holder.bindCard(context, inAppPlanOption, isSelectedPosition)
    }

    override fun getItemCount(): Int {
        return inAppPlanOptions.size
    }

    open fun onCardSelected(selectedCardPosition: Int) {
    }

    class FeatureHolder(private val itemBinding: ItemCardPurchaseOptionsBinding): RecyclerView.ViewHolder(itemBinding.root) {

        fun bindCard(context: Context, option: InAppPlanOption, isSelectedPosition: Boolean) {

            itemBinding.imgInfo.setOnClickListener(object: View.OnClickListener {
                override fun onClick(p0: View?) {
                    // The cast requires the context given to the adapter to be an Activity.
                    UiHelper.displayMessage(context as Activity, option.info, null)
                }
            })
            itemBinding.txtName.text = option.title
            itemBinding.txtPrice.text = option.price

            // A null bestValue counts as false; INVISIBLE keeps the label's space, so cards with
            // and without it keep the same layout.
            if(option.bestValue == true) {
                itemBinding.txtSpecialOffer.visibility = View.VISIBLE
            }
            else {
                itemBinding.txtSpecialOffer.visibility = View.INVISIBLE
            }

            // Both branches set a background, because a recycled holder may still carry the other
            // state from an earlier bind.
            if(isSelectedPosition) {
                itemBinding.lytCardContents.background = ContextCompat.getDrawable(context, R.drawable.bg_purchase_card_selected)
            }
            else {
                itemBinding.lytCardContents.background = ContextCompat.getDrawable(context, R.drawable.bg_purchase_card_unselected)
            }
        }
    }
}
