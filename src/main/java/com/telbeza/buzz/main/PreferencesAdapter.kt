/*
 * Lists preference categories, each with a header and its own nested PreferenceSettingsAdapter. On
 * bind, the category's settings map becomes a list, and each setting is stamped with its map key.
 * Taps in the nested list are forwarded to mOnItemClick with the category key added in front.
 * mOnItemClick must be set before any tap.
 */
package com.telbeza.buzz.main

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.telbeza.buzz.BaseRecyclerAdapter
import com.telbeza.buzz.BaseViewHolder
import com.telbeza.buzz.databinding.ItemPreferenceBinding
import com.telbeza.buzz.models.PreferenceCategory
import com.telbeza.buzz.models.PreferenceCategorySetting

open class PreferencesAdapter(context: Context) :
    BaseRecyclerAdapter<PreferenceCategory, PreferencesAdapter.PreferencesViewHolder>(context) {

    lateinit var mOnItemClick: (category: String, setting: String, enable: Boolean) -> Unit

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PreferencesViewHolder {
        val binding = ItemPreferenceBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )

        return PreferencesViewHolder(binding)
    }

    inner class PreferencesViewHolder(
        private val itemBinding: ItemPreferenceBinding
    ) : BaseViewHolder<PreferenceCategory>(itemBinding.root) {

        /**
         * There is one nested adapter per view holder, reused when the holder is recycled, so
         * onBind must replace both its callback and its items.
         */
        private val preferenceSettingsAdapter = PreferenceSettingsAdapter(context)

        override fun onBind(item: PreferenceCategory) {
            itemBinding.run {
                txtHeader.text = item.title
                rcvPreferenceSettings.adapter = preferenceSettingsAdapter
            }
            // The callback is rebuilt on every bind so it captures the current category's key. A
            // null key throws only when a tap happens.
            preferenceSettingsAdapter.mOnItemClick = { key: String, enable: Boolean ->
                mOnItemClick(item.key!!, key, enable)
            }
            val list = mutableListOf<PreferenceCategorySetting>()
            item.categories.forEach {
                // This writes the map key into the shared model object, which the nested adapter
                // later reads with key!!. For example, an entry "sound" makes a tap emit
                // (categoryKey, "sound", flag).
                it.value.key = it.key
                list.add(it.value)
            }
            // Row order follows the map's iteration order.
            preferenceSettingsAdapter.setItems(list)
        }

    }

}
