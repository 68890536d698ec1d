/*
 * An AlertDialog that suggests a name for a copy of the given group and lets the user edit it. On
 * Create, a non-empty name is trimmed and passed to onCreateGroupClick. That method does nothing
 * unless a subclass overrides it. Touching outside does not cancel the dialog; only the close icon
 * dismisses it here.
 */
package com.telbeza.buzz.group

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import com.telbeza.buzz.R
import com.telbeza.buzz.databinding.DialogCloneGroupBinding
import com.telbeza.buzz.models.Group
import com.telbeza.buzz.utils.StringHelper
import com.telbeza.buzz.utils.TimeHelper
import java.util.Date

open class CloneGroupDialog(context: Context, val group: Group) : AlertDialog(context) {

    private lateinit var binding: DialogCloneGroupBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogCloneGroupBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setCanceledOnTouchOutside(false)
        init()
    }

    private fun init() {
        // Suggested name: the original name plus the current date-time without its last two characters
        val currentDateTime = TimeHelper.dateTimeForGroupName(Date())
        // substring throws if the formatted time has fewer than two characters; a 16-character
        // value keeps its first 14.
        val newGroupName = group.groupName + " - " + (currentDateTime.substring(0, currentDateTime.length - 2))
        binding.edtGroupName.setText(newGroupName)

        binding.btnCreate.setOnClickListener{
            // An empty name sets an inline error on the field and skips onCreateGroupClick;
            // trimming happens only after this check.
            if (binding.edtGroupName.text == null || StringHelper.isEmptyOrNull(binding.edtGroupName.text.toString())) {
                binding.edtGroupName.error = context.getString(R.string.group_name_empty_error)
            } else {
                // The dialog stays open after this call unless the override dismisses it.
                onCreateGroupClick(binding.edtGroupName.text.toString().trim())
            }
        }

        binding.imgClose.setOnClickListener { dismiss() }
    }

    open fun onCreateGroupClick(groupName: String) {}
}
