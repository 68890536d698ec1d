/*
 * Shows two interface style choices, List and Grid, as a one-tap list. onCreate fills a
 * SimpleTextAdapter with a "Theme" label for each choice. A tap dismisses the dialog, then hands
 * the raw style value to onTextSelected, which subclasses override to react.
 */
package com.telbeza.buzz.main

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.telbeza.buzz.chat.SimpleTextAdapter
import com.telbeza.buzz.databinding.DialogInterfaceStyleBinding

open class InterfaceStyleDialog(context: Context) : AlertDialog(context) {

    private lateinit var binding: DialogInterfaceStyleBinding

    private val mTheme = "Theme"
    private val mStyles = arrayOf(INTERFACE_STYLE_LIST, INTERFACE_STYLE_GRID)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogInterfaceStyleBinding.inflate(layoutInflater)

        setContentView(binding.root)

        val adapter = object : SimpleTextAdapter(context) {
            override fun onItemClick(index: Int, item: String) {
                dismiss()
                // The index points back into mStyles, so the callback gets "Grid" rather than the
                // shown "Grid Theme" label; this only works while rows are added in mStyles order.
                onTextSelected(mStyles[index])
            }
        }

        mStyles.forEach {
            adapter.add("$it $mTheme")
        }

        binding.rcvMain.adapter = adapter
    }

    /**
     * Does nothing by default, so a selection is dropped unless a subclass overrides it.
     */
    protected open fun onTextSelected(text: String) {}

    companion object {
        const val INTERFACE_STYLE_LIST = "List"
        const val INTERFACE_STYLE_GRID = "Grid"
    }
}
