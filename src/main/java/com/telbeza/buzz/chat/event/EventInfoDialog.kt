/*
 * Shows a read-only dialog describing the calendar event attached to a chat message. onCreate
 * inflates the layout and then calls init, which builds the date strings, the "set by" line and
 * one line per recorded response from the message. It then appends the repeat text from
 * getRecurringInfo and colours the date block by whether the current user sent the message. The
 * positive button only dismisses the dialog.
 */
package com.telbeza.buzz.chat.event

import android.content.Context
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

import com.telbeza.buzz.R
import com.telbeza.buzz.databinding.DialogEventInfoBinding
import com.telbeza.buzz.models.EventCalender
import com.telbeza.buzz.models.Message
import com.telbeza.buzz.utils.ProfileManager
import com.telbeza.buzz.utils.StringHelper
import com.telbeza.buzz.utils.TimeHelper

open class EventInfoDialog(context: Context, val message: Message) : AlertDialog(context) {

    private lateinit var binding: DialogEventInfoBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogEventInfoBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // init writes into the bound views, so it has to run after binding is inflated and set as
        // the content view.
        init()
    }

    private fun init() {

        val event: EventCalender = message.calendar
        // This one flag picks the accent colour and whether the description says it was set by me
        // or by the sender's full name.
        val isMyMessage = message.isMessageOfUser(ProfileManager.getUserId())

        //Color
        val color = if (isMyMessage) R.color.yellow_500 else R.color.colorPrimaryDark

        //Date
        val dayDate = TimeHelper.getSimpleDateTime("d", event.getStartServerDate())
        // The day number and the month both come from the start date.
        val monthDate = TimeHelper.getSimpleDateTime("MMM", event.getStartServerDate())

        //Subtitle
        val timeInfo = monthDate+ " " + dayDate + " " + event.scheduleDisplay

        //Description
        var description =
            if(isMyMessage) context.getString(R.string.set_by_me) else context.getString(R.string.set_by_x,message.sender.fullName)
        // An empty response map gives a single no-response line. Otherwise each entry adds a line:
        // the current user's own answer uses my_response_x, and everyone else's uses x_said_x with
        // the responder's name.
        if(message.responses.size == 0) {
            description += "\n${context.getString(R.string.no_response)}"
        }else {
            for (userId in message.responses.keys) {
                val response = message.responses[userId]
                description += if (userId == ProfileManager.getUserId()) "\n"+ context.getString(R.string.my_response_x,if(response!!.isAttending) "YES" else "NO")
                else "\n"+context.getString(R.string.x_said_x,response!!.userName,if(response.isAttending) "YES" else "NO")
            }
        }

        description += getRecurringInfo()

        // The same colour resource tints the day and month text and the backgrounds of the
        // calendar block and the info icon.
        binding.run {

            //Styles
            txtEventDate.setTextColor(ContextCompat.getColor(context, color))
            txtEventMonth.setTextColor(ContextCompat.getColor(context, color))
            lytCalendar.backgroundTintList = ContextCompat.getColorStateList(context, color)
            imgEventInfo.backgroundTintList = ContextCompat.getColorStateList(context, color)


            //Data
            txtEventDate.text = dayDate
            txtEventMonth.text = monthDate
            txtTitle.text = event.caption
            txtSubtitle.text = timeInfo
            txtDescription.text = description
            txtPositive.setOnClickListener { dismiss() }
        }
    }

    /**
     * Returns either an empty string or a line that starts with a newline. intervalType is checked
     * first, so when it is set, repeatInterval is ignored, and an intervalType other than monthly
     * or yearly leaves the label blank. For example, a null intervalType with repeatInterval
     * 604800 gives Weekly, while 0, as stored by the NEVER option, gives no label.
     */
    private fun getRecurringInfo(): String {

        var interval = ""
        val event: EventCalender = message.calendar

        var recurringInfo = ""
        if(event.intervalType != null) {
            if(StringHelper.equals(event.intervalType,"monthly")){
                interval = StringHelper.toTitleCase("monthly")
            } else if(StringHelper.equals(event.intervalType,"yearly")){
                interval = StringHelper.toTitleCase("yearly")
            }
        }else if(event.repeatInterval != null) {
            // repeat interval is given in seconds
            if (event.repeatInterval == 86400L) {
                interval = "Daily"
            } else if (event.repeatInterval == 604800L) {
                interval = "Weekly"
            } else if (event.repeatInterval == 1209600L) {
                interval = "Bi-Weekly"
            }
        }
        val repeatEndDate = if(event.repeatEndDate != null) "\n"+context.getString(R.string.ending_on)+" "+event.repeatEndDate else ""
        // The recurring line appears when there is a label or an end date. An end date with no
        // label still yields the line, with empty quotes before the ending-on text.
        if(!StringHelper.isEmptyOrNull(interval) || !StringHelper.isEmptyOrNull(repeatEndDate)) {
            recurringInfo = "\n" + context.getString(R.string.recurring) + " \"$interval\" $repeatEndDate"
        }
        return recurringInfo
    }
}
