/*
 * Shows a list of feature strings in a RecyclerView, one row per string, with each row's text set
 * by FeatureHolder.bindFeature.
 */
package com.telbeza.buzz.inapp.ui

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.telbeza.buzz.databinding.ItemFeaturePurchasePlanBinding

class PurchasePlanFeatureAdapter(private val features: List<String>): RecyclerView.Adapter<PurchasePlanFeatureAdapter.FeatureHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeatureHolder {
        val binding = ItemFeaturePurchasePlanBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return FeatureHolder(binding)
    }

    /**
     * RecyclerView asks only for positions below getItemCount, which is features.size, so this
     * index stays in range.
     */
    override fun onBindViewHolder(holder: FeatureHolder, position: Int) {
        val feature = features[position]
        holder.bindFeature(feature)
    }

    override fun getItemCount(): Int {
        return features.size
    }

    class FeatureHolder(private val itemBinding: ItemFeaturePurchasePlanBinding): RecyclerView.ViewHolder(itemBinding.root) {

        fun bindFeature(feature: String) {
            itemBinding.txtFeature.text = feature
        }
    }
}
