package com.telbeza.buzz.chat.event

import android.app.Application
import android.content.Intent
import androidx.lifecycle.AndroidViewModel
import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener
import com.telbeza.buzz.Event
import com.telbeza.buzz.Progress
import com.telbeza.buzz.R
import com.telbeza.buzz.SingleLiveEvent
import com.telbeza.buzz.ToastMessage
import com.telbeza.buzz.callbacks.BuzzCallback
import com.telbeza.buzz.data.providers.ChatRepository
import com.telbeza.buzz.models.EventCalender
import com.telbeza.buzz.models.Group
import com.telbeza.buzz.models.User
import com.telbeza.buzz.utils.NumberUtils
import com.telbeza.buzz.utils.ProfileManager
import com.telbeza.buzz.utils.TimeHelper
import java.util.Date

/**
 * A [view model] which is responsible for the data and business logic of the creation
 * of a event
 */

class CreateEventViewModel(private val app: Application) : AndroidViewModel(app) {

    private val chatRepository: ChatRepository = ChatRepository.getInstance()

    // [START] start date, end date, repeat end date
    private var startDate: Date? = null
    private var endDate: Date? = null
    private var repeatEndDate: Date? = null
    //[END]

    // is recurring event
    private var isRepeating = false

    // [START] minutes
    private var mMinutes: Int = 0
    // [END]

    // message of the event
    private var mMessage: com.telbeza.buzz.models.Message? = null

    // [START] LiveData
    internal val mToastMessage = ToastMessage()
    internal val mProgress = Progress()
    internal val mFinishEvent = SingleLiveEvent<Void>()

    internal val mStartDateTime = Event<String>()
    internal val mEndDateTime = Event<String>()
    internal val mRepeatEndDateTime = Event<String>()
    internal val mEventName = Event<String>()
    internal val mEventNotes = Event<String>()
    internal val mReminders = Event<ArrayList<Long>>()
    internal val mSetInterval = Event<Long>()
    // [END]

    // [START] listeners
    internal val listenerStartDate: SlideDateTimeListener = object : SlideDateTimeListener() {
        override fun onDateTimeSet(date: java.util.Date) {
            setStartDate(date)
        }
    }

    internal val listenerEndDate: SlideDateTimeListener = object : SlideDateTimeListener() {
        override fun onDateTimeSet(date: java.util.Date) {
            setEndDate(date)
        }
    }

    internal val listenerRepeatEndDate: SlideDateTimeListener = object : SlideDateTimeListener() {
        override fun onDateTimeSet(date: java.util.Date) {
            setRepeatEndDate(date)
        }
    }
    // [END]

    /**
     * Creates the event and initiates the call to message repository
     * @param caption caption of the event
     * @param notes notes of the event
     * @param reminders reminders which are fired as a local notification
     * @param extras extras which are sent via the calling the intent
     * @param interval interval at which the event recurrence needs to be setup
     */
    fun createEvent(caption: String,
                    notes: String,
                    reminders: ArrayList<Long>,
                    extras: Intent,
                    interval: RecurringInterval?) {
        // If validation fails, the toast has already been posted and nothing is sent to the
        // repository.
        if (isValid(caption)) {
            val eventCalendar = EventCalender.create(caption, notes, startDate, endDate,
                    reminders, repeatEndDate, interval)
            createEvent(eventCalendar, extras)
        }
    }

    /**
     * Initiates the call to the repository layer
     * @param eventCalender the object which contains the fields of the calender i.e.
     *                      caption, notes, start time, end time, etc.
     * @param extras additional fields which are necessary for the call
     */
    private fun createEvent(eventCalender: EventCalender, extras: Intent) {
        mProgress.postValue(true)
        val isGroup = extras.getBooleanExtra("EXTRA_KEY_IS_GROUP", false)
        var user: User? = null
        var group: Group? = null
        // The extra matching the isGroup flag must be present. Casting a missing extra with a
        // non-null cast throws.
        if (isGroup) group = extras.getSerializableExtra("EXTRA_KEY_GROUP") as Group
        else user = extras.getSerializableExtra("EXTRA_KEY_USER") as User
        // A message is built only for a new event. When editing, the preset message is reused and
        // its calendar is replaced below.
        if (mMessage == null) {
            val idUser = ProfileManager.getUserId()
            val text = eventCalender.caption
            val name = ProfileManager.getUser().fullName
            mMessage = com.telbeza.buzz.models.Message.createMessage(idUser, text, name, "calendar")
        }
        mMessage!!.calendar = eventCalender
        chatRepository.createEvent(mMessage, isGroup, user, group, object : BuzzCallback<String> {
            override fun onSuccess(response: String?, message: String?) {
                mProgress.value = false
                mToastMessage.value = app.getString(R.string.success_create_event)
                // This is a single-shot event, so the screen finishes once per successful
                // creation.
                mFinishEvent.call()
            }

            override fun onFailure(error: String?) {
                mProgress.value = false
                mToastMessage.value = error
            }
        })
    }
    // [END]

    // [START] handling start date, end date and repeat end date
    fun setStartDate(date: Date) {
        if (startDate == null && endDate != null) {
            mMinutes = ((endDate!!.time - date.time) / (60 * 1000)).toInt()
        }
        startDate = date
        // Changing the start date recomputes the end date from the stored duration, so the event
        // keeps its length. With a duration of 0, the end equals the start.
        setMinutesToEnd(mMinutes)
        mStartDateTime.value = TimeHelper.dateTimeForEvent(date)
    }

    fun setEndDate(date: Date) {
        endDate = date
        if (startDate != null) {
            mMinutes = ((date.time - startDate!!.time) / (60 * 1000)).toInt()
        }
        mEndDateTime.value = TimeHelper.dateTimeForEvent(date)
    }

    fun setRepeatEndDate(date: Date) {
        repeatEndDate = date
        mRepeatEndDateTime.value = TimeHelper.dateTimeForEvent(date)
    }
    // [END]

    // [START] minutes
    private fun setMinutesToStart() {
        var displayableStartTime: String? = ""
        if (endDate != null) {
            startDate = Date()
            startDate!!.time = endDate!!.time - mMinutes * 60 * 1000L
            displayableStartTime = TimeHelper.dateTimeForEvent(startDate)
        }

        mStartDateTime.value = displayableStartTime
    }

    fun setMinutesToEnd(minutes: Int) {
        mMinutes = minutes
        var displayableEndTime: String? = ""
        if (startDate != null) {
            endDate = Date()
            // Duration is converted to milliseconds, e.g. 90 minutes adds 90 * 60 * 1000 =
            // 5,400,000 ms to the start time.
            endDate!!.time = startDate!!.time + mMinutes * 60 * 1000L
            displayableEndTime = TimeHelper.dateTimeForEvent(endDate)
        }

        // An empty string clears the shown end time when there is no start date to measure from.
        mEndDateTime.value = displayableEndTime
    }
    // [END]

    // [START] validation
    fun isValid(caption: String): Boolean {
        // The checks run in order, and only the first failure is shown as a toast.
        if (caption.isBlank()) {
            mToastMessage.value = app.getString(R.string.validation_event_name)
        } else if (startDate == null) {
            mToastMessage.value = app.getString(R.string.validation_event_start_end_time)
        } else if (startDate!!.before(Date()) && mMessage == null) {
            mToastMessage.value = app.getString(R.string.validation_event_start_time)
        } else if (endDate == null) {
            mToastMessage.value = app.getString(R.string.validation_event_end_time)
        } else {
            return true
        }

        return false
    }
    // [END]

    fun resetEndDate() {
        // Zeroing the duration means a later setStartDate sets the end equal to the start instead
        // of restoring the old length.
        mMinutes = 0
        endDate = null
        mEndDateTime.value = ""
    }

    // [START] use setters and getters
    fun clearStartDate() {
        startDate = null
        mStartDateTime.value = ""
    }

    /**
     * Unlike resetEndDate, this keeps mMinutes, so the next setStartDate rebuilds the end from the
     * previous duration.
     */
    fun clearEndDate() {
        endDate = null
        mEndDateTime.value = ""
    }

    /**
     * When unset, this falls back to the current time rather than null.
     */
    fun getRepeatEndDate(): Date {
        return if (repeatEndDate != null) repeatEndDate!! else Date()
    }

    fun getStartDate(): Date {
        return if (startDate != null) startDate!! else Date()
    }

    fun getEndDate(): Date {
        return if (endDate != null) endDate!! else Date()
    }

    fun clearRepeatEndDate() {
        repeatEndDate = null
        mRepeatEndDateTime.value = ""
    }

    fun getIsRepeating(): Boolean {
        return isRepeating
    }

    fun setIsRepeating(value: Boolean) {
        isRepeating = value
    }

    /**
     * Presets the data from the event message in the intent, or the draft notes of the
     * conversation when there is no such message
     * @param extras additional fields which has to prepopulated
     * @return true if an existing event message was preset, false otherwise
     */
    fun presetData(extras: Intent): Boolean {
        // With no message in the extras, this is a new event. Only the conversation draft is
        // prefilled as notes, and false is returned.
        mMessage = extras.getSerializableExtra("EXTRA_KEY_MESSAGE") as com.telbeza.buzz.models.Message?
        if (mMessage == null) {
            val id = extras.getStringExtra("EXTRA_KEY_CONVERSATION_ID")
            mEventNotes.value = chatRepository.getDraft(id)
            return false
        }

        val eventCalendar = mMessage!!.calendar
        startDate = TimeHelper.dateFromStringForEvent(eventCalendar.startDateString)
        mStartDateTime.value = TimeHelper.dateTimeForEvent(startDate)
        endDate = TimeHelper.dateFromStringForEvent(eventCalendar.endDateString)
        mEndDateTime.value = TimeHelper.dateTimeForEvent(endDate)
        mEventName.value = eventCalendar.caption
        mEventNotes.value = eventCalendar.notes

        if (startDate != null && endDate != null) {
            // Integer division drops leftover seconds, e.g. 10:00 to 11:30 gives 5,400,000 /
            // 60,000 = 90 minutes. Only the view is told here; mMinutes is left unchanged.
            val minutes = (endDate!!.time - startDate!!.time) / (60 * 1000)
            mSetInterval.value = minutes
        }

        if (eventCalendar.repeatEndDate != null) {
            val date = TimeHelper.dateFromStringForEvent(eventCalendar.repeatEndDate)
            setRepeatEndDate(date)
            // The event is treated as repeating only when a repeat end date is stored.
            isRepeating = true
        }

        if (eventCalendar.reminders != null) {
            val reminders= ArrayList<Long>()
            for (reminder in eventCalendar.reminders) {
                // reminders with at least five trailing zeroes are divided by 1000
                if (NumberUtils.trailingZeroes(reminder) >= 5) {
                    // For example, 600000 becomes 600, while 1500 is kept as is.
                    val appendedReminder = reminder / 1000
                    reminders.add(appendedReminder)
                } else {
                    reminders.add(reminder)
                }
            }
            mReminders.value = reminders
        }

        return true
    }
    // [END]
}
