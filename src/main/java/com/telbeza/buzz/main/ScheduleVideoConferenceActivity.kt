/*
 * Lets the user set up a scheduled video call with a sender name, start and end times, an optional
 * password and a guest list, and hands the result back to the caller as a result intent. The
 * caller opens it through start(), which packs any earlier values as extras. initViews reads those
 * extras back, fills the form and routes every control to the one onClick dispatcher. Start, end
 * and duration live in mStartDate, mEndDate and mMinutes, and setStartDate, setEndDate and
 * setMinutesToEnd keep them in step so the end follows the start by the chosen minutes. Pressing
 * Schedule runs isValid, then passScheduleInfo returns the same extra keys that start() uses and
 * finishes.
 */
package com.telbeza.buzz.main

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker
import com.telbeza.buzz.BaseActivity
import com.telbeza.buzz.R
import com.telbeza.buzz.databinding.ActivityScheduleVideoConferenceBinding
import com.telbeza.buzz.models.EventCalender
import com.telbeza.buzz.models.Guest
import com.telbeza.buzz.users.InviteContactActivity
import com.telbeza.buzz.utils.LogHelper
import com.telbeza.buzz.utils.ProfileManager
import com.telbeza.buzz.utils.StringHelper
import com.telbeza.buzz.utils.TimeHelper
import com.telbeza.buzz.utils.UiHelper
import java.io.Serializable
import java.util.Date
import java.util.TimeZone

/**
 * Acts as its own click listener: onClick compares the clicked view by identity against each bound
 * view.
 */
class ScheduleVideoConferenceActivity: BaseActivity(), View.OnClickListener {

    private lateinit var binding: ActivityScheduleVideoConferenceBinding
    private val TAG = ScheduleVideoConferenceActivity::class.simpleName
    private lateinit var mAdapter: GuestListAdapter

    /**
     * A null date means unset. mMinutes holds the whole-minute gap from start to end and is reused
     * whenever the start moves.
     */
    private var mStartDate: Date? = null
    private var mEndDate: Date? = null
    private var mMinutes: Int = 0

    /**
     * Copied from the caller's extra. While false, the password field stays disabled and no
     * password is returned.
     */
    private var isValidPhone: Boolean = false

    companion object {
        @JvmStatic
        fun start(context: BaseActivity, senderName: String?, password: String?, calender: EventCalender?, guests: List<Guest>?, isValidPhone: Boolean, requestCode: Int) {
            val intent = Intent(context, ScheduleVideoConferenceActivity::class.java)
            try {
                if (senderName != null) intent.putExtra("EXTRA_KEY_SENDER_NAME", senderName)
                if (password != null) intent.putExtra("EXTRA_KEY_VIDEO_PASSWORD", password)
                if (calender != null) intent.putExtra("EXTRA_KEY_VIDEO_CALENDER", calender)
                if (guests != null) intent.putExtra("EXTRA_KEY_GUEST_LIST", guests as Serializable)
                intent.putExtra("EXTRA_KEY_IS_VALID_PHONE", isValidPhone)
                context.startActivityForResult(intent, requestCode)
            } catch (e: ActivityNotFoundException) {

            }

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityScheduleVideoConferenceBinding.inflate(layoutInflater)
        setContentView(binding.root)
        init()
    }

    private fun init() {
        initViews()
    }

    private fun initViews() {
        mAdapter = GuestListAdapter(baseActivity)
        binding.rcvGuestList.adapter = mAdapter

        // With no name from the caller, the signed-in profile's full name is used.
        var senderName: String? = intent?.getStringExtra("EXTRA_KEY_SENDER_NAME")
        if (senderName == null) {
            val user = ProfileManager.getUser()
            senderName = user.fullName
        }
        binding.edtName.setText(senderName)

        // The safe cast turns a missing or differently typed extra into null, which takes the
        // default 60-minute branch.
        var calender: EventCalender? = intent?.getSerializableExtra("EXTRA_KEY_VIDEO_CALENDER") as? EventCalender
        if (calender != null) {
            val startDate = Date(calender.startServerDate)
            val endDate = Date(calender.endServerDate)
            setStartDate(startDate)
            setEndDate(endDate)
            // The gap is first taken in seconds and then in minutes. For example, 10:00 to 10:30
            // gives 1800 s, then 30, which preselects the 30 chip. A gap other than 15, 30, 45 or
            // 60 selects no chip.
            val diff = (endDate.time - startDate.time) / 1000
            presetSetInterval(diff / 60)
        } else {
            // At this point there is no start yet, so selecting 60 only stores mMinutes = 60 and
            // leaves the end blank. The first start picked later gets an end one hour after it.
            presetSetInterval(60)
        }

        // The field starts disabled. Only a caller that flags a valid phone re-enables it, and
        // enabling clears the text before any passed password is filled in.
        disablePasswordLayout()
        isValidPhone = intent?.getBooleanExtra("EXTRA_KEY_IS_VALID_PHONE", false)!!
        if (this.isValidPhone) {
            enablePasswordLayout()
            var password: String? = intent?.getStringExtra("EXTRA_KEY_VIDEO_PASSWORD")
            if (password != null) {
                binding.edtPassword.setText(password)
            }
        }

        val guests: List<Guest>? = intent?.getSerializableExtra("EXTRA_KEY_GUEST_LIST") as List<Guest>?
        if (guests != null) {
            mAdapter.setItems(guests)
        }

        binding.txtCustom.setOnClickListener(this)
        binding.txtSet15.setOnClickListener (this)
        binding.txtSet30.setOnClickListener (this)
        binding.txtSet45.setOnClickListener (this)
        binding.txtSet60.setOnClickListener (this)

        binding.txtStartDateTime.setOnClickListener(this)
        binding.imgClearStartDate.setOnClickListener(this)

        binding.imgClearEndDate.setOnClickListener(this)
        binding.txtEndDateTime.setOnClickListener(this)
        binding.imgClose.setOnClickListener(this)
        binding.txtAddAnotherGuest.setOnClickListener(this)
        binding.btnAddAnotherGuest.setOnClickListener(this)
        binding.btnAddAnotherGuestFromContacts.setOnClickListener(this)
        binding.btnSchedule.setOnClickListener(this)
    }

    private fun enablePasswordLayout() {
        binding.edtPassword.isEnabled = true
        binding.edtPassword.setText("")
        binding.lytPassword.setBackgroundColor(ContextCompat.getColor(this, R.color.yellow_100))
    }

    private fun disablePasswordLayout() {
        binding.edtPassword.isEnabled = false
        binding.edtPassword.setText(getString(R.string.cant_set_password_by_email))
        binding.lytPassword.setBackgroundColor(ContextCompat.getColor(this, R.color.gray_200))
    }

    /**
     * Reads the live field on each access, so validation and the result both see the latest edit.
     */
    private val senderName: String?
        get() {
            val senderName: Editable? = binding.edtName.text
            return senderName?.toString()
        }

    /**
     * Matches exact values only. Selecting a chip also recomputes the end through setSelectionTo.
     */
    private fun presetSetInterval(mins: Long) {
        if (mins == 15L) {
            setSelectionTo(binding.txtSet15)
        } else if (mins == 30L) {
            setSelectionTo(binding.txtSet30)
        } else if (mins == 45L) {
            setSelectionTo(binding.txtSet45)
        } else if (mins == 60L) {
            setSelectionTo(binding.txtSet60)
        }
    }

    /**
     * Returns null without a start. passScheduleInfo reads it only after isValid, so both dates
     * are set there.
     */
    private val videoCalender: EventCalender?
        get() {
            return if (mStartDate != null) {
                EventCalender.create(mStartDate, mEndDate)
            } else null
        }


    override fun onClick(v: View?) {
        if(v === binding.txtSet15) {
            setSelectionTo(binding.txtSet15)
        } else if(v === binding.txtSet30) {
            setSelectionTo(binding.txtSet30)
        } else if(v === binding.txtSet45) {
            setSelectionTo(binding.txtSet45)
        } else if(v === binding.txtSet60) {
            setSelectionTo(binding.txtSet60)
        } else if(v === binding.txtCustom) {
            setSelectionTo(binding.txtCustom)
        } else if(v === binding.txtStartDateTime) {
            getStartDateTimeDialog().show()
        }else if(v === binding.txtEndDateTime) {
            getEndDateTimeDialog().show()
        } else if(v === binding.imgClose) {
            finish()
        } else if(v === binding.imgClearStartDate) {
            setStartDate(null)
        } else if(v === binding.imgClearEndDate) {
            setEndDate(null)
        } else if(v === binding.txtAddAnotherGuest) {
            showAddGuestDialog()
        } else if(v === binding.btnAddAnotherGuest) {
            showAddGuestDialog()
        } else if(v === binding.btnAddAnotherGuestFromContacts) {
            // The request code here must match the one checked in onActivityResult.
            InviteContactActivity.startForResult(this, true, 1017)
        } else if(v === binding.btnSchedule) {
            if (isValid()) {
                passScheduleInfo()
            }
        }

    }

    /**
     * Checks run in order (name, start, end) and stop at the first failure with a toast.
     */
    private fun isValid(): Boolean {
        if (StringHelper.isEmptyOrNull(senderName)) {
            toast(getString(R.string.validation_sender_name))
            return false
        } else if (mStartDate == null) {
            toast(getString(R.string.validation_start_time))
            return false
        } else if (mEndDate == null) {
            toast(getString(R.string.validation_start_time))
            return false
        }
        return true
    }

    /**
     * The result uses the same extra keys that start() reads, so the caller can reopen this screen
     * with the returned values.
     */
    private fun passScheduleInfo() {
        val intent = Intent()
        intent.putExtra("EXTRA_KEY_SENDER_NAME", senderName)
        val calender = videoCalender
        if (calender != null) {
            intent.putExtra("EXTRA_KEY_VIDEO_CALENDER", calender)
        }

        // videoPassword is a non-null String, so whenever the phone flag is set a password extra
        // is added, even an empty one.
        if (this.isValidPhone) {
            val password = videoPassword
            if (password != null) {
                intent.putExtra("EXTRA_KEY_VIDEO_PASSWORD", password)
            }
        }

        val guests: List<Guest>? = mAdapter.items
        if (guests != null) {
            intent.putExtra("EXTRA_KEY_GUEST_LIST", guests as Serializable)
        }
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    private val videoPassword: String
        get() = binding.edtPassword.text.toString()

    /**
     * Only a RESULT_OK for request 1017 is handled here: the chosen contact's fields are read and
     * logged. Every other result goes to super. data!! assumes the contact screen always returns
     * an intent with OK.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        LogHelper.debug(TAG, "XX onActivityResult(): start : requestCode:" + requestCode + ", resultCode:" + resultCode);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1017) {
                val deviceContactId = data!!.getStringExtra("EXTRA_KEY_USER_DEVICE_CONTACT_ID")
                val name = data!!.getStringExtra("EXTRA_KEY_TITLE")
                val email = data!!.getStringExtra("EXTRA_KEY_EMAIL")
                val phone = data!!.getStringExtra("EXTRA_KEY_USER_PHONE")
                val buzzId = data.getStringExtra("EXTRA_KEY_USER_ID")
                LogHelper.error(TAG, "onActivityResult: Opponent, Buzz ID:" + buzzId + ", Name:" + name + ", Email:"
                        + email + ", Buzz Phone:" + phone + ", Device Contact Id:" + deviceContactId);
            } else {
                super.onActivityResult(requestCode, resultCode, data)
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
        LogHelper.debug(TAG, "XX onActivityResult(): end")
    }

    /**
     * The lookups come after show() because a layout given by id is inflated only when the dialog
     * is shown. Before that, findViewById returns null, which is why each button is null-checked.
     */
    private fun showAddGuestDialog() {
        val alertDialog = AlertDialog.Builder(baseActivity, R.style.Theme_AppCompat_Dialog)
                .setCancelable(true)
                .setView(R.layout.dialog_add_guest_to_video_invite)
                .create()

        alertDialog.setOwnerActivity(baseActivity)
        alertDialog.setCanceledOnTouchOutside(true)
        alertDialog.show()

        val edtGuestName = alertDialog.findViewById<AppCompatEditText>(R.id.edtGuestName)
        val edtGuestEmailPhone = alertDialog.findViewById<AppCompatEditText>(R.id.edtGuestEmailPhone)

        val imgClose = alertDialog.findViewById<AppCompatImageButton>(R.id.img_close)
        val btnAdd = alertDialog.findViewById<AppCompatButton>(R.id.btn_add)
        val btnCancel = alertDialog.findViewById<AppCompatButton>(R.id.btn_cancel)

        if (btnAdd != null) {
            btnAdd.setOnClickListener (object: View.OnClickListener{

                override fun onClick(p0: View?) {
                    // If either helper returns an empty value, the dialog stays open. Otherwise
                    // the guest is appended to the adapter and the dialog closes.
                    val name = UiHelper.getNameAndValidate(edtGuestName)
                    val emailOrPhone = UiHelper.getEmailOrPhoneAndValidate(this@ScheduleVideoConferenceActivity, edtGuestEmailPhone)
                    if (StringHelper.isEmptyOrNull(name) || StringHelper.isEmptyOrNull(emailOrPhone))
                        return

                    mAdapter.add(Guest(name!!, emailOrPhone!!))
                    alertDialog.dismiss()
                }

            })

        }

        if (imgClose != null) {
            imgClose.setOnClickListener (object: View.OnClickListener {

                override fun onClick(p0: View?) {
                    alertDialog.dismiss()
                }

            })

        }

        if (btnCancel != null) {
            btnCancel.setOnClickListener (object: View.OnClickListener{
                override fun onClick(p0: View?) {
                    alertDialog.dismiss()
                }

            })
        }
    }

    /**
     * Every chip is cleared first so exactly one stays selected. Custom opens the end picker
     * instead of applying a fixed duration.
     */
    private fun setSelectionTo(txtView: AppCompatTextView) {
        binding.txtCustom.isSelected = false
        binding.txtSet15.isSelected = false
        binding.txtSet30.isSelected = false
        binding.txtSet45.isSelected = false
        binding.txtSet60.isSelected = false
        txtView.isSelected = true
        if (txtView === binding.txtCustom) {
            getEndDateTimeDialog().show()
        } else if (txtView === binding.txtSet15) {
            setMinutesToEnd(15)
        } else if (txtView === binding.txtSet30) {
            setMinutesToEnd(30)
        } else if (txtView === binding.txtSet45) {
            setMinutesToEnd(45)
        } else if (txtView === binding.txtSet60) {
            setMinutesToEnd(60)
        }
    }

    /*--  User interactions with date-time picker dialog  --*/
    private val listenerStartDate = object: SlideDateTimeListener() {
        // A time earlier than the moment of selection is refused with a toast, and the start stays
        // unchanged.
        override fun onDateTimeSet(date: Date) {
            if (date.compareTo(Date()) < 0) {
                toast(resources.getString(R.string.msg_future_time))
            } else
                setStartDate(date)
        }
    }

    private val listenerEndDate = object : SlideDateTimeListener() {
        // The end must not be in the past and not before the start. An end equal to the start is
        // accepted because compareTo returns 0. setEndDate then derives mMinutes.
        override fun onDateTimeSet(date: Date) {
            if (date.compareTo(Date()) < 0) {
               toast(resources.getString(R.string.msg_future_time))
            } else if (mStartDate != null && date.compareTo(mStartDate) < 0) {
               toast(resources.getString(R.string.validation_event_start_end_time))
            } else
                setEndDate(date)
        }

    }

    /**
     * A fresh picker is built on each call. It opens at the current start, or now if unset, and
     * blocks dates before now.
     */
    private fun getStartDateTimeDialog(): SlideDateTimePicker {
        return SlideDateTimePicker.Builder(supportFragmentManager)
                .setListener(listenerStartDate)
                .setInitialDate(initialStartDate)
                .setIs24HourTime(false)
                .setMinDate(Date())
                .setTheme(1)
                .build()
    }

    /**
     * Opens at the current end, or now if unset. The end listener rejects picks that fall before
     * the start.
     */
    private fun getEndDateTimeDialog(): SlideDateTimePicker {
        return SlideDateTimePicker.Builder(supportFragmentManager)
                .setListener(listenerEndDate)
                .setInitialDate(initialEndDate)
                .setMinDate(Date())
                .setTheme(1)
                .build()
    }

    /**
     * The duration is derived from the end only when a start is set for the first time while an
     * end exists. For example, end 11:00 and new start 10:15 give mMinutes = 45, and the following
     * setMinutesToEnd puts the end back at 11:00. Otherwise the stored mMinutes carries over.
     * Clearing the start leaves the end and mMinutes as they are.
     */
    fun setStartDate(date: Date?) {
        if (mStartDate == null && mEndDate != null && date != null) {
            mMinutes = ((mEndDate!!.time - date.time) / (60 * 1000)).toInt()
        }
        mStartDate = date
        val dateTime: String = if (mStartDate != null) {
            TimeHelper.dateTimeForEvent(mStartDate)
        } else {
            ""
        }

        if (mStartDate != null) {
            // Changing the start moves the end by the stored duration. Until a duration or an end
            // is chosen, mMinutes is 0, so the end equals the new start.
            setMinutesToEnd(mMinutes)
        }

        binding.txtStartDateTime.text = dateTime
        toggleVisibility(binding.imgClearStartDate, dateTime)
        setSessionStartDescription(dateTime)
    }

    /**
     * An empty time shows the start-immediately text. Otherwise the formatted time is shown with
     * the device's default time-zone id.
     */
    private fun setSessionStartDescription(dateTime: String?) {
        if (StringHelper.isEmptyOrNull(dateTime)) {
            binding.txtSessionStart.text = resources.getString(R.string.session_start_immediately)
        } else {
            binding.txtSessionStart.text = resources.getString(R.string.session_start_at_x, dateTime, TimeZone.getDefault().id)
        }
    }

    /**
     * The start is never moved here. Integer division truncates, so 10:00 to 10:29:59 gives
     * mMinutes = 29. Clearing the end keeps the last mMinutes.
     */
    fun setEndDate(date: Date?) {
        mEndDate = date
        if (mStartDate != null && date != null) {
            mMinutes = ((date.time - mStartDate!!.time) / (60 * 1000)).toInt()
        }
        val dateTime: String = if (mEndDate != null) {
            TimeHelper.dateTimeForEvent(mEndDate)
        } else {
            ""
        }
        binding.txtEndDateTime.text = dateTime
        toggleVisibility(binding.imgClearEndDate, dateTime)
    }

    /**
     * A new Date becomes mEndDate, so the previous end object is not mutated. Without a start,
     * only mMinutes is stored, mEndDate is left as it was, and the end label is blanked.
     */
    private fun setMinutesToEnd(min: Int) {
        mMinutes = min
        val dateTime: String = if (mStartDate != null) {
            val date = Date()
            mEndDate = date
            // The end time is the start plus the chosen duration. For example, a start of 10:00
            // with 45 minutes gives 45 * 60 * 1000 = 2,700,000 ms, so the end is 10:45.
            date.time = mStartDate!!.time + mMinutes * 60 * 1000L
            TimeHelper.dateTimeForEvent(mEndDate)
        } else {
            ""
        }
        binding.txtEndDateTime.text = dateTime
        toggleVisibility(binding.imgClearEndDate, dateTime)
    }

    /**
     * Gives the start picker its opening value: the current start, or now when none is set.
     */
    private val initialStartDate: Date
        get() = if (mStartDate != null) {
            mStartDate!!
        } else Date()

    private val initialEndDate: Date
        private get() = if (mEndDate != null) {
            mEndDate!!
        } else Date()

    /**
     * The clear button is shown only while its label has text. A null view fails at the !!
     * dereference.
     */
    private fun toggleVisibility(view: View?, str: String?) {
        if (StringHelper.isEmptyOrNull(str)) {
            view!!.visibility = View.GONE
        } else {
            view!!.visibility = View.VISIBLE
        }
    }

}
