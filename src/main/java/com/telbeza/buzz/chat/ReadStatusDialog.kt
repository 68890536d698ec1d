/*
 * Shows which other members of a group have read one message, and when, and keeps the list live
 * while the dialog is open. observe loads the group, chooses which members to list and attaches a
 * listener on each listed member's read mark; that listener may in turn attach one on the member's
 * read receipt setting. The force-read flag is set from the group's organization before these
 * listeners are attached, since their callbacks branch on it, and both listener maps exist so
 * dismiss can detach everything.
 */
package com.telbeza.buzz.chat

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ValueEventListener
import com.telbeza.buzz.App
import com.telbeza.buzz.R
import com.telbeza.buzz.callbacks.BuzzCallback
import com.telbeza.buzz.data.FirebaseDatabaseHelper
import com.telbeza.buzz.data.providers.GroupRepository
import com.telbeza.buzz.data.providers.OrganizationRepository
import com.telbeza.buzz.databinding.DialogMessageStatusBinding
import com.telbeza.buzz.models.Group
import com.telbeza.buzz.models.MessageReader
import com.telbeza.buzz.utils.Constants
import com.telbeza.buzz.utils.ProfileManager
import com.telbeza.buzz.utils.UiHelper
import com.telbeza.buzz.utils.ValidationHelper

open class ReadStatusDialog(mContext: Context, private val mMessageId: String, private val mTimeStamp: Long, private val mGroupId: String) : AlertDialog(mContext) {
    private lateinit var binding: DialogMessageStatusBinding
    private lateinit var mReadStatusAdapter: MessageReadStatusAdapter
    /**
     * Receives the tapped reader after the dialog closes; it must be assigned before any row is
     * tapped, since it is lateinit.
     */
    lateinit var mOnItemClick : (MessageReader) -> Unit
    /**
     * When true, read times are shown without checking each member's own read receipt setting.
     */
    private var mToForceReadReceipt = false
    private val mListenerMap = HashMap<DatabaseReference, ValueEventListener>()
    /**
     * One read receipt listener per reference; registering again for the same reference replaces
     * the old listener.
     */
    private val mReadReceiptMap = HashMap<DatabaseReference, ValueEventListener>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DialogMessageStatusBinding.inflate(layoutInflater)
        setContentView(binding.root)

        mReadStatusAdapter = MessageReadStatusAdapter(context)
        binding.rcvMain.adapter = mReadStatusAdapter
        // Dismisses first, which detaches the listeners, then hands the reader to the caller.
        mReadStatusAdapter.mOnItemClick = {
            dismiss()
            mOnItemClick.invoke(it)

        }

        observe()
    }

    private fun observe() {
        val groupCallBack = object : BuzzCallback<Group> {
            override fun onSuccess(group: Group, message: String) {
                // A group with no members is reported as an error rather than shown as an empty
                // list.
                if (group.groupMembers.size == 0) {
                    UiHelper.toast(App.getInstance().getString(R.string.error))
                    dismiss()
                    return
                }

                if (null != group.linkedOrganizationId) {
                    val orgIdList = ArrayList<String>()
                    orgIdList.add(group.linkedOrganizationId)
                    mToForceReadReceipt = OrganizationRepository.getInstance().isForceReadEnabled(orgIdList)
                }

                val isBroadcastGroup = group.isBroadcastGroup
                // In a broadcast group, a plain member sees only readers whose role is not member.
                // Example: a member of a broadcast group with one admin and two other members sees
                // only the admin; in a normal group, or as admin, all three are listed.
                val toFilter = (Constants.GROUP_ROLE.MEMBER == ValidationHelper.WhoIam(group, ProfileManager.getUserId()))
                val toCheckMember = isBroadcastGroup && toFilter
                for (user in group.groupMembers) {
                    // The current user is never listed.
                    if (user.key != ProfileManager.getUserId()) {
                        if ((Constants.GROUP_ROLE.MEMBER != ValidationHelper.WhoIam(group, user.key) || !toCheckMember)) {
                            // Each row starts unread, carrying the message timestamp, until its
                            // listener reports a read mark.
                            val mReader = MessageReader.create(user.key, user.value, mTimeStamp)
                            mReadStatusAdapter.add(mReader)
                            observeReadStatus(user)
                        }
                    }
                }

            }

            override fun onFailure(error: String) {
                UiHelper.toast(error)
                dismiss()
            }
        }

        GroupRepository.getInstance().getGroup(mGroupId, groupCallBack)

    }

    private fun observeReadStatus(user: MutableMap.MutableEntry<String, String>) {

        // Points to the current user's copy of the message, under readBy and the listed member's
        // id; the stored value is the read time.
        val readStatusRef = FirebaseDatabaseHelper.getUserMessagesReferenceForGivenMessage(mMessageId, ProfileManager.getUserId(), mGroupId)
                .child("readBy").child(user.key)

        val mReader = MessageReader.create(user.key, user.value, mTimeStamp)

        val readStatusListener = object : ValueEventListener {
            override fun onCancelled(error: DatabaseError) {
            }

            override fun onDataChange(snapShot: DataSnapshot) {
                // With no read mark and no forcing, the receipt setting is still checked, with a
                // null reader, so the row can show that receipts are off.
                if (!snapShot.exists()) {
                    if (!mToForceReadReceipt) {
                        updateReadReceiptStatus(mReader.getUserId(), null)
                    }
                    return
                }

                mReader.setRead(true)
                mReader.setTime(snapShot.value as Long)
                if (mToForceReadReceipt) {
                    mReadStatusAdapter.updateAndSort(mReader)
                } else {
                    updateReadReceiptStatus(mReader.getUserId(), mReader)
                }
            }
        }

        readStatusRef.addValueEventListener(readStatusListener)
        mListenerMap[readStatusRef] = readStatusListener

    }


    /**
     * An "OFF" setting marks the member's row as receipts off; any other value, or none, applies
     * the given reader if there is one.
     */
    private fun updateReadReceiptStatus(userId: String, reader: MessageReader?) {
        val readReceiptRef = FirebaseDatabaseHelper.getUserReadReceiptReference(userId)


        val readReceiptListener = object : ValueEventListener {
            override fun onCancelled(error: DatabaseError) {
            }

            override fun onDataChange(snapShot: DataSnapshot) {
                if (snapShot.exists() && "OFF" == snapShot.value) {
                    mReadStatusAdapter.setReadReceiptOff(userId)
                } else {
                    if (reader != null) {
                        mReadStatusAdapter.updateAndSort(reader)
                    }
                }
            }
        }

        // The read-mark listener fires on every change, so any earlier listener on this reference
        // is detached first, keeping one per member.
        mReadReceiptMap.remove(readReceiptRef)?.let { readReceiptRef.removeEventListener(it) }
        readReceiptRef.addValueEventListener(readReceiptListener)
        mReadReceiptMap[readReceiptRef] = readReceiptListener
    }

    /**
     * Detaches the listeners in both maps before closing, so database callbacks stop updating the
     * adapter.
     */
    override fun dismiss() {
        mListenerMap.forEach { (ref, listener) ->
            ref.removeEventListener(listener)
        }
        mReadReceiptMap.forEach { (ref, listener) ->
            ref.removeEventListener(listener)
        }
        mListenerMap.clear()
        super.dismiss()
    }

}
