/*
 * Backs the snooze-creation screen. It holds the chosen start and end dates and a duration in
 * minutes, keeps them consistent as either side changes, and publishes formatted text through its
 * observable fields. presetData fills those fields from a calendar passed in the intent and marks
 * the snooze as existing. createSnooze checks the caption and start, builds an EventCalender and
 * hands it to UserRepository, then reports progress, toasts and completion through the same
 * fields.
 */
package com.telbeza.buzz.chat.snooze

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
import com.telbeza.buzz.data.providers.UserRepository
import com.telbeza.buzz.models.EventCalender
import com.telbeza.buzz.models.Group
import com.telbeza.buzz.models.User
import com.telbeza.buzz.utils.NumberUtils
import com.telbeza.buzz.utils.TimeHelper

import java.util.ArrayList
import java.util.Date

class SnoozeConversationViewModel(private val app: Application) : AndroidViewModel(app) {

    internal val mToastMessage = ToastMessage()
    internal val mProgress = Progress()
    internal val mFinishSnooze = SingleLiveEvent<Void>()
    internal val mStartDateTime = Event<String>()
    internal val mEndDateTime = Event<String>()
    internal val mSnoozeTitle = Event<String>()
    internal val mSnoozeNotes = Event<String>()
    internal val mSnoozeInstructions = Event<String>()
    internal val mReminders = Event<ArrayList<Long>>()
    internal val mSetInterval = Event<Long>()

    /**
     * Duration between start and end in whole minutes, kept so that a new start can carry the end
     * along with it.
     */
    private var mMinutes = 0
    private var startDate: Date? = null
    private var endDate: Date? = null
    /**
     * Set only by presetData; when it is non-null, isValid accepts a start in the past.
     */
    private var mSnoozeCalendar: EventCalender? = null

    internal val listenerStartDate: SlideDateTimeListener = object : SlideDateTimeListener() {
        override fun onDateTimeSet(date: Date) {
            setStartDate(date)
        }
    }

    internal val listenerEndDate: SlideDateTimeListener = object : SlideDateTimeListener() {
        override fun onDateTimeSet(date: Date) {
            setEndDate(date)
        }
    }

    private val userRepository: UserRepository = UserRepository.getInstance()

    /**
     * When isValid fails, only a toast is shown; the dates may still be null and are passed on as
     * they stand.
     */
    fun createSnooze(caption: String, notes: String, reminders: ArrayList<Long>, intent: Intent) {
        if (isValid(caption)) {
            val calender = EventCalender.create(
                caption,
                notes,
                startDate,
                endDate,
                reminders,
                null,
                null
            )
            createSnooze(calender, intent)
        }
    }

    /**
     * Progress is switched on before the request and off in both callbacks; only success closes
     * the screen through mFinishSnooze.
     */
    private fun createSnooze(calender: EventCalender, intent: Intent) {
        mProgress.postValue(true)

        val userSelf = intent.getSerializableExtra("EXTRA_KEY_USER_SELF") as User?
        val userOpponent = intent.getSerializableExtra("EXTRA_KEY_USER_OPPONENT") as User?
        val groupOpponent = intent.getSerializableExtra("EXTRA_KEY_GROUP_OPPONENT") as Group?
         userRepository.createSnooze(calender, userOpponent, groupOpponent, userSelf, object : BuzzCallback<String> {
            override fun onSuccess(response: String?, message: String) {
                mProgress.setValue(false)
                mToastMessage.setValue(app.getString(R.string.success_create_snooze))
                mFinishSnooze.call()
            }

            override fun onFailure(error: String) {
                mProgress.setValue(false)
                mToastMessage.setValue(error)
            }
        })
    }

    fun setStartDate(date: Date) {
        // With an end but no start yet, the duration is measured back from this new start so the
        // end stays put, e.g. end 10:30 and start 10:00 give 30 minutes. Otherwise the stored
        // duration is kept, so moving a start from 9:00 to 11:00 with 60 minutes shifts the end to
        // 12:00.
        if (startDate == null && endDate != null) {
            mMinutes = ((endDate!!.time - date.time) / (60 * 1000)).toInt()
        }
        startDate = date
        // Recomputes the end as start plus mMinutes; on a fresh model mMinutes is 0, so the end
        // equals the start.
        setMinutesToEnd(mMinutes)
        mStartDateTime.setValue(TimeHelper.dateTimeForEvent(date))
    }

    fun setEndDate(date: Date) {
        endDate = date
        if (startDate != null) {
            // Integer division truncates, so 90 seconds count as 1 minute, and an end before the
            // start gives a negative duration.
            mMinutes = ((date.time - startDate!!.time) / (60 * 1000)).toInt()
        }
        mEndDateTime.setValue(TimeHelper.dateTimeForEvent(date))
    }

    /**
     * Mirror of setMinutesToEnd: it derives the start as end minus mMinutes, and with no end it
     * publishes an empty string while leaving startDate unchanged.
     */
    private fun setMinutesToStart() {
        var endDateString = ""
        if (endDate != null) {
            startDate = Date()
            startDate!!.time = endDate!!.time - mMinutes * 60 * 1000L
            endDateString = TimeHelper.dateTimeForEvent(startDate!!)
        }
        mStartDateTime.setValue(endDateString)
    }

    fun setMinutesToEnd(minutes: Int) {
        mMinutes = minutes
        var endDateString = ""
        if (startDate != null) {
            endDate = Date()
            // The 1000L literal makes the product a Long, e.g. 60 minutes add 3,600,000 ms to the
            // start.
            endDate!!.time = startDate!!.time + mMinutes * 60 * 1000L
            endDateString = TimeHelper.dateTimeForEvent(endDate!!)
        }
        // Without a start, the end text is cleared but endDate itself is left as it was.
        mEndDateTime.setValue(endDateString)
    }

    fun isValid(caption: String): Boolean {
        if (caption.isBlank()) {
            mToastMessage.setValue(app.getString(R.string.validation_snooze_details))
            return false
        } else if (startDate != null) {
            if (startDate!!.before(Date()) && mSnoozeCalendar == null) {
                mToastMessage.setValue(app.getString(R.string.validation_event_start_time))
                return false
            }
        }
        return true
    }

    fun resetEndDate() {
        // Unlike clearEndDate, this also zeroes the duration, so the next start does not rebuild
        // the old end.
        mMinutes = 0
        endDate = null
        mEndDateTime.setValue("")
    }

    fun clearStartDate() {
        startDate = null
        mStartDateTime.setValue("")
    }

    fun clearEndDate() {
        endDate = null
        mEndDateTime.setValue("")
    }

    /**
     * Falls back to the current time when no start is chosen, so callers always get a non-null
     * Date.
     */
    fun getStartDate(): Date {
        var startTime = Date()
        if (startDate != null) {
            startTime = startDate!!
        }
        return startTime
    }

    fun getEndDate(): Date {
        var endTime = Date()
        if (endDate != null) {
            endTime = endDate!!
        }
        return endTime
    }

    /**
     * Instructions are set in every case; returns false, with no dates or fields touched, when the
     * intent carries no calendar.
     */
    fun presetData(intent: Intent): Boolean {
        val userOpponent = intent.getSerializableExtra("EXTRA_KEY_USER_OPPONENT") as User?
        if (userOpponent != null) {
            mSnoozeInstructions.setValue(
                String.format(
                    app.resources.getString(R.string.snooze_user_instructions),
                    userOpponent.fullName
                )
            )
        } else {
            mSnoozeInstructions.setValue(app.resources.getString(R.string.snooze_all_instructions))

        }
        mSnoozeCalendar = intent.getSerializableExtra("EXTRA_KEY_CALENDAR") as EventCalender?

        if (mSnoozeCalendar == null)
            return false

        val calendar = mSnoozeCalendar
        if (calendar!!.startDateString != null) {
            startDate = TimeHelper.dateFromStringForEvent(calendar.startDateString)
            mStartDateTime.setValue(TimeHelper.dateTimeForEvent(startDate!!))
        }
        if (calendar.endDateString != null) {
            endDate = TimeHelper.dateFromStringForEvent(calendar.endDateString)
            mEndDateTime.setValue(TimeHelper.dateTimeForEvent(endDate!!))
        }
        if (calendar.caption != null) {
            mSnoozeTitle.setValue(calendar.caption)
        }
        if (calendar.notes != null) {
            mSnoozeNotes.setValue(calendar.notes)
        }
        if (startDate != null && endDate != null) {
            // The interval is published in whole minutes as a Long but is not stored in mMinutes.
            mSetInterval.setValue((endDate!!.time - startDate!!.time) / (60 * 1000))
        }

        if (calendar.reminders != null) {
            val newReminders: ArrayList<Long> = arrayListOf()
            // Reminder order is kept; each value is either divided by 1000 or copied as is.
            for (reminder in calendar.reminders) {
                if (NumberUtils.trailingZeroes(reminder) >= 5) {
                    // values with five or more trailing zeroes are taken as millis and converted to seconds
                    newReminders.add(reminder / 1000)
                } else {
                    newReminders.add(reminder)
                }
            }
            mReminders.setValue(newReminders)
        }

        return true
    }
}
