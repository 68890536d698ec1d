/*
 * Screen for creating or editing a chat event: it collects a title, notes, start and end times,
 * reminders and a repeat interval, then passes them with its launch intent to
 * CreateEventViewModel.createEvent. User input flows through the single onClick dispatcher into
 * the view model or the two dialogs, and the view model pushes display strings back through
 * observed events that fill the views. Each dialog holds its own selection (reminder list, repeat
 * interval), which is read again at submit. onCreate must build the views and dialogs before
 * wiring observers and presetting data, because the observers and presets touch the lateinit
 * dialogs.
 */
package com.telbeza.buzz.chat.event

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker
import com.telbeza.buzz.BaseActivity
import com.telbeza.buzz.Event
import com.telbeza.buzz.Progress
import com.telbeza.buzz.R
import com.telbeza.buzz.ToastMessage
import com.telbeza.buzz.chat.SetupReminderDialog
import com.telbeza.buzz.databinding.ActivityCreateEventBinding
import com.telbeza.buzz.models.Group
import com.telbeza.buzz.models.Message
import com.telbeza.buzz.models.User
import com.telbeza.buzz.utils.StringHelper
import com.telbeza.buzz.utils.TimeHelper
import java.util.ArrayList
import java.util.Date

class CreateEventActivity : BaseActivity(), View.OnClickListener {
    private lateinit var binding: ActivityCreateEventBinding
    private lateinit var viewModel: CreateEventViewModel
    /**
     * Both dialogs are built in initViews; their selectedReminders and selectedInterval are the
     * state that is sent on submit.
     */
    private lateinit var setupReminderDialog: SetupReminderDialog
    private lateinit var setupRepeatDialog: SetupRepeatDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCreateEventBinding.inflate(layoutInflater)
        setContentView(binding.root)

        viewModel = ViewModelProvider(this).get(CreateEventViewModel::class.java)

        // initViews runs first so that the lateinit dialogs exist before any observer callback or
        // preset click reads them; otherwise the first access would throw.
        initViews()
        initViewModel()

        presetData()
    }

    /**
     * When the view model imports nothing from the intent, the default 30-minute duration is
     * chosen through the normal click path. Otherwise the custom "set" option is only marked as
     * selected, so no end-date picker opens on launch.
     */
    private fun presetData(): Boolean {
        val isImported = viewModel.presetData(intent)
        if (!isImported) {
            onClick(binding.txtSet30)
        } else {
            binding.txtSet.setSelected(true)
        }
        return isImported
    }

    private fun initViewModel() {
        viewModel.mToastMessage.observe(this, object : ToastMessage.ToastObserver {
            override fun onNewMessage(message: String) {
                toast(message)
            }
        })
        viewModel.mProgress.observe(this, object : Progress.ProgressObserver {
            override fun onNewMessage(show: Boolean) {
                // Progress and toast events are forwarded to the BaseActivity helpers.
                if (show) showProgress(false) else hideProgress()
            }
        })
        viewModel.mStartDateTime.observe(this, object : Event.EventObserver<String> {
            override fun onNewEvent(message: String) {
                binding.txtStartDateTime.text = message
                // The clear icon and the repeat section are shown only once a start time exists,
                // so a repeat cannot be set up without a start date.
                toggleVisibility(binding.imgClearStartDate, message)
                toggleVisibility(binding.lytRepeat, message)
            }
        })
        viewModel.mEndDateTime.observe(this, object : Event.EventObserver<String> {
            override fun onNewEvent(message: String) {
                binding.txtEndDateTime.text = message
                toggleVisibility(binding.imgClearEndDate, message)
            }
        })
        viewModel.mRepeatEndDateTime.observe(this, object : Event.EventObserver<String> {
            override fun onNewEvent(message: String) {
                // An empty repeat end value leaves the repeat text untouched; resetRepeat writes
                // its own prompt text instead.
                if (!StringHelper.isEmptyOrNull(message)) {
                    val endDate = TimeHelper.repeatEndDateForEvent(viewModel.getRepeatEndDate())
                    // The text joins the chosen interval's display name with the formatted repeat
                    // end date read back from the view model.
                    binding.txtRepeat.text = getString(
                        R.string.repeat_x_ends_on_y,
                        setupRepeatDialog.selectedInterval?.display,
                        endDate
                    )
                }
            }
        })
        viewModel.mEventName.observe(this, object : Event.EventObserver<String> {
            override fun onNewEvent(message: String) {
                binding.edtCaption.setText(message)
            }
        })
        viewModel.mEventNotes.observe(this, object : Event.EventObserver<String> {
            override fun onNewEvent(message: String) {
                binding.edtNotes.setText(message)
            }
        })
        // Any emission closes the screen; the Void payload is ignored.
        viewModel.mFinishEvent.observe(this, object : Observer<Void> {
            override fun onChanged(avoid: Void?) {
                finish()
            }
        })
        viewModel.mReminders.observe(this, object : Event.EventObserver<ArrayList<Long>> {
            override fun onNewEvent(reminders: ArrayList<Long>) {
                presetReminderData(reminders)
            }
        })
        viewModel.mSetInterval.observe(this, object : Event.EventObserver<Long> {
            override fun onNewEvent(interval: Long) {
                presetSetInterval(interval)
            }
        })
    }

    /**
     * Maps a stored duration in minutes onto its preset button, e.g. 45 clicks txtSet45, which
     * calls setMinutesToEnd(45). Values other than 15, 30, 45 or 60 leave the current selection as
     * it is.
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

    /**
     * Shows the imported reminders and also copies them into the dialog, because submit reads the
     * reminders from the dialog, not from the text.
     */
    private fun presetReminderData(reminders: ArrayList<Long>) {
        val reminderInBullets = TimeHelper.getEventReminderInBullets(reminders)
        setReminders(reminderInBullets)
        setupReminderDialog.selectedReminders = reminders
    }

    /**
     * Null or empty text hides the view with GONE, so it takes no layout space; any other text
     * shows it.
     */
    private fun toggleVisibility(view: View, text: String) {
        if (StringHelper.isEmptyOrNull(text)) {
            view.visibility = View.GONE
        } else {
            view.visibility = View.VISIBLE
        }
    }

    override fun onClick(view: View?) {
        if (view == binding.txtStartDateTime) {
            getStartDateTimeDialog().show()
        } else if (view == binding.txtEndDateTime) {
            getEndDateTimeDialog().show()
        } else if (view == binding.imgAddReminder) {
            setupReminderDialog.show()
        } else if (view == binding.imgClose) {
            finish()
        } else if (view == binding.imgClearStartDate) {
            viewModel.clearStartDate()
        } else if (view == binding.imgClearEndDate) {
            viewModel.clearEndDate()
        } else if (view == binding.imgSetOrEndRepeat) {
            // Once repeating with an interval other than "NEVER", the same button opens the repeat
            // end picker; otherwise it opens the interval chooser.
            if (viewModel.getIsRepeating() && !StringHelper.equals(
                    setupRepeatDialog.selectedInterval?.display,
                    "NEVER"
                )
            ) {
                getRepeatEndDateTimeDialog().show()
            } else {
                setupRepeatDialog.show()
            }
        } else if (view == binding.imgResetRepeat) {
            resetRepeat()
        } else if (view == binding.btnResetReminder) {
            resetReminders()
        } else if (view == binding.btnSubmit) {
            // The title, notes, reminder list, launch intent and possibly null interval all go to
            // the view model; the screen closes only when mFinishEvent fires.
            val title = binding.edtCaption.text.toString()
            val notes = binding.edtNotes.text.toString()
            val reminders = setupReminderDialog.selectedReminders
            val intent = intent
            viewModel.createEvent(
                title,
                notes,
                reminders,
                intent,
                setupRepeatDialog.selectedInterval
            )
        } else if (view == view) {
            // The only registered views not matched above are txtSet and the four preset duration
            // views, so this branch handles the duration choice.
            setSelectionTo(view as AppCompatTextView)
        }
    }

    /**
     * Counterpart to setReminders: it empties both the text and the dialog's list, hides the reset
     * button and restores the explanatory label.
     */
    private fun resetReminders() {
        binding.txtReminders.text = ""
        setupReminderDialog.selectedReminders = ArrayList()
        binding.btnResetReminder.visibility = View.GONE
        binding.txtRemindersLabel.text = getString(R.string.reminders_information)
    }

    /**
     * A new picker is built on every click, seeded with the view model's current start date. The
     * minimum date is now, so past times cannot be chosen, and this picker alone is set to 12-hour
     * time.
     */
    private fun getStartDateTimeDialog(): SlideDateTimePicker {
        val today = Date()
        return SlideDateTimePicker.Builder(supportFragmentManager)
            .setListener(viewModel.listenerStartDate)
            .setInitialDate(viewModel.getStartDate()).setIs24HourTime(false)
            .setMinDate(today)
            .setTheme(SlideDateTimePicker.HOLO_DARK)
            .build()
    }

    /**
     * Same as the start picker, but the choice goes to the view model's end date listener.
     */
    private fun getEndDateTimeDialog(): SlideDateTimePicker {
        val today = Date()
        return SlideDateTimePicker.Builder(supportFragmentManager)
            .setListener(viewModel.listenerEndDate)
            .setInitialDate(viewModel.getEndDate())
            .setMinDate(today)
            .setTheme(SlideDateTimePicker.HOLO_DARK)
            .build()
    }

    /**
     * Picks the date on which a repeating event stops; the result reaches the view model through
     * listenerRepeatEndDate and comes back via mRepeatEndDateTime.
     */
    private fun getRepeatEndDateTimeDialog(): SlideDateTimePicker {
        val today = Date()
        return SlideDateTimePicker.Builder(supportFragmentManager)
            .setListener(viewModel.listenerRepeatEndDate)
            .setInitialDate(viewModel.getRepeatEndDate())
            .setMinDate(today)
            .setTheme(SlideDateTimePicker.HOLO_DARK)
            .build()
    }

    /**
     * All clickable views share this activity as their listener, so every click goes through
     * onClick.
     */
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
        binding.imgSetOrEndRepeat.setOnClickListener(this)
        binding.imgResetRepeat.setOnClickListener(this)
        binding.btnResetReminder.setOnClickListener(this)

        setupReminderDialog = object : SetupReminderDialog(
            this@CreateEventActivity,
            R.drawable.ic_calendar
        ) {
            override fun onTextSelected(text: Long) {
                // The bullet text is rebuilt from the dialog's whole current selection on each
                // pick, not only from the value passed in.
                val reminderInBullets =
                    TimeHelper.getEventReminderInBullets(setupReminderDialog.selectedReminders)
                setReminders(reminderInBullets)
            }
        }
        setupRepeatDialog =
            object : SetupRepeatDialog(this@CreateEventActivity) {
                override fun onRepeatIntervalSelected(interval: RecurringInterval) {
                    setRepeat(interval)
                }
            }
    }

    /**
     * Marks the event as repeating and swaps the icon, so the next tap on imgSetOrEndRepeat opens
     * the repeat end picker instead of the interval chooser.
     */
    private fun setRepeat(interval: RecurringInterval) {
        viewModel.setIsRepeating(true)
        binding.txtRepeat.text = getString(R.string.repeat_x, interval.display)
        binding.imgResetRepeat.visibility = View.VISIBLE
        binding.imgSetOrEndRepeat.setImageResource(R.drawable.ic_end_event_repeat)
    }

    /**
     * Undoes setRepeat in the view model and the dialog, then restores the prompt text and the
     * set-repeat icon.
     */
    private fun resetRepeat() {
        viewModel.setIsRepeating(false)
        viewModel.clearRepeatEndDate()
        setupRepeatDialog!!.resetSelectedInterval()

        binding.txtRepeat.text = resources.getString(R.string.ask_repeat)
        binding.imgResetRepeat.visibility = View.GONE
        binding.imgSetOrEndRepeat.setImageResource(R.drawable.ic_set_event_repeat)
    }

    /**
     * An empty bullet string only clears the text; the reset button and label change only when at
     * least one reminder is shown.
     */
    private fun setReminders(reminderInBullets: String) {
        binding.txtReminders.text = reminderInBullets
        if (!StringHelper.isEmptyOrNull(reminderInBullets)) {
            binding.btnResetReminder.visibility = View.VISIBLE
            binding.txtRemindersLabel.text = getString(R.string.reminders)
        }
    }

    /**
     * Acts like a radio group: every duration option is deselected and then only the clicked one
     * is selected. The custom option opens the end-date picker, and the presets set a fixed
     * duration, e.g. txtSet15 gives setMinutesToEnd(15).
     */
    private fun setSelectionTo(txtView: AppCompatTextView) {
        binding.txtSet.setSelected(false)
        binding.txtSet15.setSelected(false)
        binding.txtSet30.setSelected(false)
        binding.txtSet45.setSelected(false)
        binding.txtSet60.setSelected(false)
        txtView.setSelected(true)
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
        /**
         * Opens the screen for a new event. Only one of group or user is stored, chosen by
         * isGroup; the same intent is later given to presetData and createEvent.
         */
        fun start(
            context: Context,
            conversationId: String,
            isGroup: Boolean,
            user: User?,
            group: Group?
        ) {
            val intent = Intent(context, CreateEventActivity::class.java)
            intent.putExtra("EXTRA_KEY_CONVERSATION_ID", conversationId)
            intent.putExtra("EXTRA_KEY_IS_GROUP", isGroup)
            if (isGroup) {
                intent.putExtra("EXTRA_KEY_GROUP", group)
            } else {
                intent.putExtra("EXTRA_KEY_USER", user)
            }
            context.startActivity(intent)
        }

        /**
         * Same extras as start, plus the message under EXTRA_KEY_MESSAGE so the screen opens for
         * an existing event.
         */
        fun startForEdit(
            context: Context,
            message: Message,
            conversationId: String,
            isGroup: Boolean,
            user: User?,
            group: Group?
        ) {
            val intent = Intent(context, CreateEventActivity::class.java)
            intent.putExtra("EXTRA_KEY_MESSAGE", message)
            intent.putExtra("EXTRA_KEY_CONVERSATION_ID", conversationId)
            intent.putExtra("EXTRA_KEY_IS_GROUP", isGroup)
            if (isGroup) {
                intent.putExtra("EXTRA_KEY_GROUP", group)
            } else {
                intent.putExtra("EXTRA_KEY_USER", user)
            }
            context.startActivity(intent)
        }
    }
}
