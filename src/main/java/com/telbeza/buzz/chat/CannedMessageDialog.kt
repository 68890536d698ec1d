/*
 * Shows a fixed list of status messages in a dialog and reports a tapped one through the
 * overridable onMessageSelected hook. onCreate inflates the layout, builds an anonymous
 * CannedMessageAdapter whose click handler closes the dialog, and fills it from cannedMessages. A
 * message already reported by this dialog instance is not reported again.
 */
package com.telbeza.buzz.chat

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.telbeza.buzz.databinding.DialogCannedMessageBinding

open class CannedMessageDialog(context: Context, private val imgResourceId: Int) :
    AlertDialog(context) {

    private val cannedMessages = arrayOf(
        "Driving/Commuting \uD83D\uDE98",
        "In a meeting \uD83C\uDFE2",
        "In Operating Room \uD83D\uDC89",
        "Need personal time \uD83E\uDD28",
        "Not on call",
        "On vacation \uD83C\uDFDD",
        "Sick Leave \uD83D\uDE30",
        "With Patients \uD83C\uDFE5",
        "Working remotely \uD83D\uDDA5"
    )

    /**
     * Remembers every message already reported by this instance and is never cleared, so picking
     * the same label twice on one instance only closes the dialog.
     */
    private var selectedCannedMessages = ArrayList<String>()

    private lateinit var binding: DialogCannedMessageBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogCannedMessageBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val adapter =
            object : CannedMessageAdapter(context, imgResourceId) {
                override fun onItemClick(index: Int, item: String) {
                    // Dismissal comes before the duplicate check, so even a repeated pick closes
                    // the dialog, just without calling onMessageSelected.
                    dismiss()
                    if (selectedCannedMessages.contains(item)) return
                    selectedCannedMessages.add(item)
                    onMessageSelected(item)

                }
            }
        // toMutableList hands the adapter a copy, leaving the cannedMessages array itself
        // unchanged.
        adapter.addAll(cannedMessages.toMutableList())
        binding.rcvMain.adapter = adapter
    }

    /**
     * Does nothing by default; subclasses override it to act on the chosen text.
     */
    protected open fun onMessageSelected(message: String) {

    }

}
