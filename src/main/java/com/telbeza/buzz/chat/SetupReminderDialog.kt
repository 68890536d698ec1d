/*
 * Offers a fixed list of reminder durations, each shown as readable time beside one image, and
 * reports a tapped value to subclasses through onTextSelected. Any tap closes the dialog; a value
 * already in selectedReminders is ignored, otherwise it is recorded and passed on.
 */
package com.telbeza.buzz.chat

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.telbeza.buzz.databinding.DialogSetupReminderBinding

open class SetupReminderDialog(context: Context, private var imgResourceId: Int) : AlertDialog(context) {
    private lateinit var binding: DialogSetupReminderBinding
    private val reminderTimes = longArrayOf(900000L, 3600000, 86400000, 604800000, 2592000000L)
    var selectedReminders = ArrayList<Long>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DialogSetupReminderBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val adapter = object : SimpleImageTextAdapter(context, imgResourceId) {

            override fun onItemClick(position: Int, item: Long) {
                dismiss()

                // Values are stored divided by 1000, e.g. 900000 is kept as 900, so the duplicate
                // check compares on that scale.
                if (selectedReminders.contains(item /1000)) {
                    return
                }

                selectedReminders.add(item /1000)
                onTextSelected(item)
            }
        }
        adapter.addAll(reminderTimes.toList())
        binding.rcvMain.adapter = adapter
    }

    // Hook for subclasses; called with the chosen reminder time in milliseconds.
    protected open fun onTextSelected(text : Long) {

    }
}
