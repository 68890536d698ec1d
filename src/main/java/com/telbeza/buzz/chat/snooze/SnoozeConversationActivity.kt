/*
 * Lets the user snooze a conversation by choosing a start and end date and time, or a fixed
 * duration, plus a caption, notes and reminders, then submit. The activity passes view input to
 * SnoozeConversationViewModel and draws whatever that view model's observed streams emit. The date
 * pickers send their results to listeners held by the view model. Observers registered in
 * initViewModel write into setupReminderDialog, so initViews must build the dialogs before they
 * can fire. The companion builders pack self, an optional group or user opponent and, when
 * editing, an EventCalender into the launch intent.
 */
package com.telbeza.buzz.chat.snooze

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker
import com.telbeza.buzz.BaseActivity
import com.telbeza.buzz.Event
import com.telbeza.buzz.Progress
import com.telbeza.buzz.R
import com.telbeza.buzz.ToastMessage
import com.telbeza.buzz.chat.CannedMessageDialog
import com.telbeza.buzz.chat.SetupReminderDialog
import com.telbeza.buzz.databinding.ActivitySnoozeConversationBinding
import com.telbeza.buzz.models.EventCalender
import com.telbeza.buzz.models.Group
import com.telbeza.buzz.models.User
import com.telbeza.buzz.utils.StringHelper
import com.telbeza.buzz.utils.TimeHelper
import java.util.Date

/**
 * One click listener serves every view registered in initViews, and onClick tells them apart by
 * which view was clicked.
 */
class SnoozeConversationActivity : BaseActivity(), View.OnClickListener {

    private lateinit var binding: ActivitySnoozeConversationBinding

    private lateinit var viewModel: SnoozeConversationViewModel
    /**
     * Holds the reminder list that submit reads; resetReminders replaces it with an empty list
     * rather than clearing it in place.
     */
    private lateinit var setupReminderDialog: SetupReminderDialog
    /**
     * A chosen canned message is appended to the caption through setSnoozeDetails.
     */
    private lateinit var cannedMessageDialog: CannedMessageDialog


    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        binding = ActivitySnoozeConversationBinding.inflate(layoutInflater)
        setContentView(binding.root)
        viewModel = ViewModelProvider(this).get(SnoozeConversationViewModel::class.java)

        initViews()
        initViewModel()

        // When presetData returns false, the 30-minute option is clicked in code so a default end
        // time is set. Otherwise txtSet is only marked selected, because routing it through
        // setSelectionTo would also open the end picker.
        if (!presetData()) {
            onClick(binding.txtSet30)
        } else {
            binding.txtSet.isSelected = true
        }

    }

    private fun presetData(): Boolean {
        return viewModel.presetData(intent)
    }

    private fun initViewModel() {
        viewModel.mToastMessage.observe(this, object : ToastMessage.ToastObserver {
            override fun onNewMessage(message: String?) {
                toast(message)
            }
        })

        // True shows the progress indicator and false hides it.
        viewModel.mProgress.observe(this, object : Progress.ProgressObserver {
            override fun onNewMessage(message: Boolean) {
                if(message){
                    showProgress(false)
                }else{
                    hideProgress()
                }
            }
        })

        viewModel.mSnoozeInstructions.observe(this, object : Event.EventObserver<String>{
            override fun onNewEvent(event: String?) {
                binding.txtSnoozeInstructions.text = event
            }
        })

        // An empty or null start time hides both the clear button and the canned-message layout;
        // any text shows them.
        viewModel.mStartDateTime.observe(this, object : Event.EventObserver<String> {
            override fun onNewEvent(content: String?) {
                binding.txtStartDateTime.text = content
                toggleVisibility(binding.imgClearStartDate, content)
                toggleVisibility(binding.lytCannedMessage, content)
            }
        })

        viewModel.mEndDateTime.observe(this, object : Event.EventObserver<String> {
            override fun onNewEvent(content: String?) {
                binding.txtEndDateTime.text = content
                toggleVisibility(binding.imgClearEndDate, content)
            }
        })

        viewModel.mSnoozeTitle.observe(this, object : Event.EventObserver<String> {
            override fun onNewEvent(content: String?) {
                binding.edtCaption.setText(content)
            }
        })

        viewModel.mSnoozeNotes.observe(this, object : Event.EventObserver<String> {
            override fun onNewEvent(content: String?) {
                binding.edtNotes.setText(content)
            }
        })

        // Uses a plain Observer, so every emission closes the screen.
        viewModel.mFinishSnooze.observe(this, object : Observer<Void?> {
            override fun onChanged(t: Void?) {
                finish()
            }
        })

        viewModel.mReminders.observe(this, object : Event.EventObserver<ArrayList<Long>> {
            override fun onNewEvent(content: ArrayList<Long>?) {
                // The !! throws if the view model emits a null list.
                presetReminderData(content!!)
            }
        })

        viewModel.mSetInterval.observe(this, object : Event.EventObserver<Long> {
            override fun onNewEvent(content: Long?) {
                presetSetInterval(content!!)
            }
        })
    }

    /**
     * Only 15, 30, 45 and 60 match a preset, and any other interval leaves the selection
     * unchanged. Going through onClick reaches setSelectionTo, so an interval of 45 both
     * highlights txtSet45 and calls setMinutesToEnd(45).
     */
    private fun presetSetInterval(interval: Long) {
        if (interval == 15L) {
            onClick(binding.txtSet15)
        } else if (interval == 30L) {
            onClick(binding.txtSet30)
        } else if (interval == 45L) {
            onClick(binding.txtSet45)
        } else if (interval == 60L) {
            onClick(binding.txtSet60)
        }
    }

    private fun presetReminderData(reminders: ArrayList<Long>) {
        val bullets = TimeHelper.getEventReminderInBullets(reminders)
        setReminders(bullets)
        // The dialog is given the same list so that a later submit sends these reminders and the
        // dialog shows them as selected.
        setupReminderDialog.selectedReminders = reminders
    }

    private fun toggleVisibility(view: View, content: String?) {
        if (StringHelper.isEmptyOrNull(content)) {
            view.visibility = View.GONE
        } else {
            view.visibility = View.VISIBLE
        }
    }

    override fun onClick(v: View?) {
        // Each branch compares v with a bound view. The last branch, v, matches whatever is left,
        // which among the registered views is only the five txtSet options; it assumes that view
        // is an AppCompatTextView.
        when(v){
            binding.txtStartDateTime -> {
                getStartDateTimeDialog().show()
            }
            binding.txtEndDateTime -> {
                getEndDateTimeDialog().show()
            }
            binding.imgAddReminder -> {
                setupReminderDialog.show()
            }
            binding.imgClose -> {
                finish()
            }
            binding.imgClearStartDate -> {
                viewModel.clearStartDate()
            }
            binding.imgClearEndDate -> {
                viewModel.clearEndDate()
            }
            binding.imgCannedMessage -> {
                cannedMessageDialog.show()
            }
            binding.btnResetReminder -> {
                resetReminders()
            }
            binding.btnSubmit -> {
                // The caption, notes and reminders are read at submit time, and the launch intent
                // is passed along so the view model can read its extras.
                val caption = binding.edtCaption.getText().toString()
                val notes = binding.edtNotes.getText().toString()
                val reminders = setupReminderDialog.selectedReminders

                viewModel.createSnooze(caption, notes, reminders, intent)
            }
            v -> {
                setSelectionTo(v as AppCompatTextView)
            }
        }
    }

    /**
     * Returns the reminder area to its empty state, the reverse of what setReminders does for a
     * non-empty list.
     */
    private fun resetReminders() {
        binding.txtReminders.text = ""
        setupReminderDialog.selectedReminders = ArrayList()
        binding.btnResetReminder.visibility = View.GONE
        binding.txtRemindersLabel.text = getString(R.string.reminders_information)
    }

    /**
     * A new picker is built on each tap. It starts at the view model's start date, uses a 12-hour
     * clock and takes the current moment as its minimum, so earlier times cannot be chosen.
     */
    private fun getStartDateTimeDialog(): SlideDateTimePicker {
        return SlideDateTimePicker.Builder(supportFragmentManager)
            .setListener(viewModel.listenerStartDate)
            .setInitialDate(viewModel.getStartDate())
            .setIs24HourTime(false)
            .setMinDate(Date())
            .setTheme(1)
            .build()
    }

    /**
     * Same as the start picker but bound to the end listener; it leaves the 24-hour setting to the
     * library's default.
     */
    private fun getEndDateTimeDialog(): SlideDateTimePicker {
        val minDate = Date()
        return SlideDateTimePicker.Builder(supportFragmentManager)
            .setListener(viewModel.listenerEndDate)
            .setInitialDate(viewModel.getEndDate())
            .setMinDate(minDate)
            .setTheme(1)
            .build()
    }

    private fun initViews() {

        binding.txtSet.setOnClickListener(this)
        binding.txtSet15.setOnClickListener(this)
        binding.txtSet30.setOnClickListener(this)
        binding.txtSet45.setOnClickListener(this)
        binding.txtSet60.setOnClickListener(this)
        binding.txtStartDateTime.setOnClickListener(this)
        binding.imgClearStartDate.setOnClickListener(this)
        binding.imgClearEndDate.setOnClickListener(this)
        binding.txtEndDateTime.setOnClickListener(this)
        binding.imgAddReminder.setOnClickListener(this)
        binding.btnSubmit.setOnClickListener(this)
        binding.imgClose.setOnClickListener(this)
        binding.imgCannedMessage.setOnClickListener(this)
        binding.btnResetReminder.setOnClickListener(this)

        // Ignores the value it receives and redraws the bullets from the dialog's whole
        // selectedReminders list, so additions and removals both show.
        setupReminderDialog = object : SetupReminderDialog(this, R.drawable.ic_snoozed){
            override fun onTextSelected(text: Long) {
                val bullets = TimeHelper.getEventReminderInBullets(setupReminderDialog.selectedReminders)
                setReminders(bullets)
            }
        }

        cannedMessageDialog = object : CannedMessageDialog(this, R.drawable.ic_snoozed){
            override fun onMessageSelected(message: String) {
                setSnoozeDetails(message)
            }
        }
    }

    /**
     * A non-empty list shows the reset button and the plain label. An empty string only clears the
     * text and leaves the button and label as they were.
     */
    private fun setReminders(bullets: String) {

        binding.txtReminders.text = bullets

        if (!StringHelper.isEmptyOrNull(bullets)) {
            binding.btnResetReminder.visibility = View.VISIBLE
            binding.txtRemindersLabel.text = getString(R.string.reminders)
        }
    }

    private fun setSnoozeDetails(message: String) {
        // Appends with a single space between the existing caption and the message, so an empty
        // caption ends up starting with a space.
        binding.edtCaption.setText(binding.edtCaption.getText().toString() + " " + message, TextView.BufferType.EDITABLE)
    }

    /**
     * All five options are deselected before one is selected, so only one is ever highlighted.
     * txtSet opens the end picker instead of setting a fixed number of minutes.
     */
    private fun setSelectionTo(txtView: AppCompatTextView) {
        binding.txtSet.isSelected = false
        binding.txtSet15.isSelected = false
        binding.txtSet30.isSelected = false
        binding.txtSet45.isSelected = false
        binding.txtSet60.isSelected = false
        txtView.isSelected = true

        if (txtView == binding.txtSet) {
            getEndDateTimeDialog().show()
        } else if (txtView == binding.txtSet15) {
            viewModel.setMinutesToEnd(15)
        } else if (txtView == binding.txtSet30) {
            viewModel.setMinutesToEnd(30)
        } else if (txtView == binding.txtSet45) {
            viewModel.setMinutesToEnd(45)
        } else if (txtView == binding.txtSet60) {
            viewModel.setMinutesToEnd(60)
        }
    }

    companion object {

        @JvmStatic
        fun start(context: Context, opponent: Group?, self: User?) {
            // Extras are keyed by string literals, which the code reading the intent must match
            // exactly. A group opponent goes under EXTRA_KEY_GROUP_OPPONENT, and a user opponent
            // goes under EXTRA_KEY_USER_OPPONENT in the third overload.
            val starter = Intent(context, SnoozeConversationActivity::class.java)
            starter.putExtra("EXTRA_KEY_GROUP_OPPONENT", opponent)
            starter.putExtra("EXTRA_KEY_USER_SELF", self)
            context.startActivity(starter)
        }

        @JvmStatic
        fun start(context: Context, self: User?) {
            // Only the self user is sent, with no opponent extra.
            val starter = Intent(context, SnoozeConversationActivity::class.java)
            starter.putExtra("EXTRA_KEY_USER_SELF", self)
            context.startActivity(starter)
        }

        @JvmStatic
        fun start(context: Context, opponent: User?, self: User?) {
            val starter = Intent(context, SnoozeConversationActivity::class.java)
            starter.putExtra("EXTRA_KEY_USER_OPPONENT", opponent)
            starter.putExtra("EXTRA_KEY_USER_SELF", self)
            context.startActivity(starter)
        }

        @JvmStatic
        fun startForEdit(context: Context, calendar: EventCalender, opponent: Group?, self: User?) {
            // Each edit variant adds the calendar under EXTRA_KEY_CALENDAR and otherwise matches
            // its start overload.
            val starter = Intent(context, SnoozeConversationActivity::class.java)
            starter.putExtra("EXTRA_KEY_GROUP_OPPONENT", opponent)
            starter.putExtra("EXTRA_KEY_USER_SELF", self)
            starter.putExtra("EXTRA_KEY_CALENDAR", calendar)
            context.startActivity(starter)
        }

        @JvmStatic
        fun startForEdit(context: Context, calendar: EventCalender, self: User?) {
            val starter = Intent(context, SnoozeConversationActivity::class.java)
            starter.putExtra("EXTRA_KEY_USER_SELF", self)
            starter.putExtra("EXTRA_KEY_CALENDAR", calendar)
            context.startActivity(starter)
        }

        @JvmStatic
        fun startForEdit(context: Context, calendar: EventCalender, opponent: User?, self: User?) {
            val starter = Intent(context, SnoozeConversationActivity::class.java)
            starter.putExtra("EXTRA_KEY_USER_OPPONENT", opponent)
            starter.putExtra("EXTRA_KEY_USER_SELF", self)
            starter.putExtra("EXTRA_KEY_CALENDAR", calendar)
            context.startActivity(starter)
        }

    }

}
