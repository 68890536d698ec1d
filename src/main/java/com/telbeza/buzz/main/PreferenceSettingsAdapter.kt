/*
 * Renders one category's settings as rows with a title, a subtitle and a switch. A switch tap goes
 * straight to mOnItemClick with the setting's key and a flag, so the view holder keeps no state of
 * its own. The owner must assign mOnItemClick before any tap reaches a row.
 */
package com.telbeza.buzz.main

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.telbeza.buzz.BaseRecyclerAdapter
import com.telbeza.buzz.BaseViewHolder
import com.telbeza.buzz.databinding.ItemPreferenceSettingBinding
import com.telbeza.buzz.models.PreferenceCategorySetting

open class PreferenceSettingsAdapter(context: Context) :
    BaseRecyclerAdapter<PreferenceCategorySetting, PreferenceSettingsAdapter.PreferenceSettingsHolder>(
        context
    ) {

    /**
     * Being lateinit, this throws UninitializedPropertyAccessException if a switch is tapped
     * before it is set.
     */
    lateinit var mOnItemClick: (key: String, enable: Boolean) -> Unit

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): PreferenceSettingsHolder {
        val binding = ItemPreferenceSettingBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )

        return PreferenceSettingsHolder(binding)
    }

    inner class PreferenceSettingsHolder(private val itemBinding: ItemPreferenceSettingBinding) :
        BaseViewHolder<PreferenceCategorySetting>(itemBinding.root) {

        override fun onBind(item: PreferenceCategorySetting) {
            itemBinding.run {
                txtTitle.text = item.title
                txtSubtitle.text = item.subtitle
                // The state is set before the listener is attached, and an OnClickListener does
                // not fire on a programmatic change, so binding a row emits nothing.
                switchStatus.isChecked = item.enabled
                switchStatus.setOnClickListener {
                    // item.key must be non-null when the switch is tapped, or this throws. The
                    // flag sent is the opposite of isChecked as read inside the listener.
                    mOnItemClick(
                        item.key!!,
                        !itemBinding.switchStatus.isChecked
                    )
                }
            }
        }

    }

}
