/*
 * Lists repeat choices and reports the one tapped. The adapter shows each option's display text in
 * array order, so the tapped index maps straight back into recurringIntervalList. The choice is
 * stored in selectedInterval and passed to onRepeatIntervalSelected, which subclasses override.
 */
package com.telbeza.buzz.chat.event

import android.content.Context
import android.os.Bundle

import androidx.appcompat.app.AlertDialog

import com.telbeza.buzz.chat.SimpleImageTextStringAdapter
import com.telbeza.buzz.databinding.DialogSetupRepeatBinding

open class SetupRepeatDialog(context: Context) : AlertDialog(context) {

    private lateinit var binding: DialogSetupRepeatBinding
    /**
     * Day, week and two-week options carry seconds with no type, while month and year carry a type
     * with no seconds. NEVER holds 0 seconds rather than null.
     */
    private val recurringIntervalList = arrayOf(
        RecurringInterval("NEVER",0,null),
        RecurringInterval("EVERY DAY",86400,null),
        RecurringInterval("EVERY WEEK",604800,null),
        RecurringInterval("EVERY 2 WEEKS",1209600,null),
        RecurringInterval("EVERY MONTH",null,"monthly"),
        RecurringInterval("EVERY YEAR",null,"yearly"),
    )
    var selectedInterval: RecurringInterval? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogSetupRepeatBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val adapter = object : SimpleImageTextStringAdapter(context) {
            override fun onItemClick(index: Int, item: String) {
                // The dialog is dismissed first, then the selection is stored, so the hook runs
                // with selectedInterval already set.
                dismiss()
                selectedInterval = recurringIntervalList[index]
                if(selectedInterval != null){
                    onRepeatIntervalSelected(selectedInterval!!)
                }
            }
        }
        val list = mutableListOf<String>()
        for (recurringInterval in recurringIntervalList){
            list.add(recurringInterval.display)
        }
        adapter.addAll(list)
        binding.rcvMain.adapter = adapter
    }


    protected open fun onRepeatIntervalSelected(selectedInterval: RecurringInterval) {}

    /**
     * selectedInterval is kept after the dialog closes until this clears it.
     */
    fun resetSelectedInterval(){
        selectedInterval = null
    }
}
