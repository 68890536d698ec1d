/*
 * Previews one message and lets the user add a note before choosing forward recipients. onCreate
 * inflates the layout, loads the current user, then runs initAdapter and initViews in that order.
 * Sending writes the note into the message and opens ContactsActivity with that same Message
 * object. For picture or document messages whose preloaded file type the user may share as a
 * collaborative flow, a switch sets interactive-flow fields on that object too.
 */
package com.telbeza.buzz.chat

import android.app.Activity
import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import com.telbeza.buzz.R
import com.telbeza.buzz.databinding.DialogForwardMessageBinding
import com.telbeza.buzz.models.CallState
import com.telbeza.buzz.models.CaptionTag
import com.telbeza.buzz.models.Message
import com.telbeza.buzz.models.User
import com.telbeza.buzz.users.ContactsActivity
import com.telbeza.buzz.utils.FileHelper
import com.telbeza.buzz.utils.ProfileManager
import com.telbeza.buzz.utils.StringHelper
import java.util.Locale

class ForwardMessageDialog(
    val mContext: ChatActivity,
    message: Message,
    conversationId: String
) : AlertDialog(mContext) {

    /**
     * Mutated in place: the note, the interactive flag and the flow info are all written to this
     * object, which is both previewed and passed on.
     */
    private var mMessage: Message = message
    private var mConversationId: String = conversationId

    private lateinit var binding: DialogForwardMessageBinding
    private lateinit var mChatAdapter: ChatAdapter
    private lateinit var mSelf: User

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogForwardMessageBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Must be set before initViews, because initBuzzFlowUI calls
        // mSelf.isBuzzFlowCollaborateAllowed.
        mSelf = ProfileManager.getUser()
        initAdapter()
        initViews()
    }

    private fun initViews() {
        binding.imgClose.setOnClickListener {
            dismiss()
        }
        with(binding.lytEditor.edtMessageDraft) {
            hint = mContext.getString(R.string.add_note)
        }
        binding.lytEditor.imgSendMessage.setOnClickListener {
            // Earlier forward text is cleared before the note is stored; an empty editor stores an
            // empty string, not null.
            mMessage.clearForwardText()
            mMessage.setRawForwardText(getTypedNote())
            mContext.toast(mContext.getString(R.string.tap_to_forward))
            ContactsActivity.start(mContext as Activity, mMessage)
            dismiss()
        }
        binding.icMessageTemplate.setOnClickListener {
            object : TemplatesDialog(mContext, mConversationId, false) {
                /**
                 * A chosen template replaces the whole draft; a null selection leaves the draft as
                 * it is.
                 */
                override fun onTextSelected(text: String?) {
                    text?.let {
                        binding.lytEditor.edtMessageDraft.setText(it)
                    }
                }
            }.show()
        }

        initBuzzFlowUI()
    }

    private fun initBuzzFlowUI() {
        // Any other message type returns here, so the collaboration controls keep their layout
        // defaults.
        if (mMessage.type != "picture" && mMessage.type != "document")
            return
        // A message already marked as an interactive flow gets no switch, so it cannot be toggled
        // off in this dialog.
        if(mMessage.isInteractiveFlow)
            return

        FileHelper.getSourceURL(mMessage).let { sourceURL ->
            FileHelper.getPreloadedMediaFile(sourceURL)?.let { file ->
                if (file.length() > 0) {
                    // For a URL ending in "/files/report.pdf", lastIndexOf('/') finds the last
                    // slash, so this yields "report.pdf"; with no slash it returns -1 and the
                    // whole URL is kept.
                    val fileNameWithExt = sourceURL.substring(sourceURL.lastIndexOf('/') + 1)
                    val ext = FileHelper.getFileExtension(fileNameWithExt)
                    if (!StringHelper.isEmptyOrNull(ext) && FileHelper.isBuzzFlowSupportedFile(ext)) {
                        // Both the extension check and the user's permission for that extension
                        // must pass; otherwise the controls are hidden below.
                        if (mSelf.isBuzzFlowCollaborateAllowed(ext)) {
                            binding.lytBuzzFlowCollaboration.visibility = View.VISIBLE
                            binding.switchBuzzFlowCollaboration.visibility = View.VISIBLE

                            binding.switchBuzzFlowCollaboration.setOnCheckedChangeListener { view, b ->
                                if (view.isPressed) {
                                    mMessage.isInteractiveFlow = b
                                    // A fresh map is built on each toggle, so switching off stores
                                    // an empty map instead of keeping the old flow fields.
                                    val builder = HashMap<String, Any>()
                                    if (b) {
                                        builder["action"] =
                                            context.getString(R.string.fill_sign).uppercase(
                                                Locale.getDefault()
                                            )
                                        builder["default"] =
                                            "Please fill out the details and respond"
                                        builder["signatureRequired"] = true
                                    }
                                    mMessage.interactiveFlowInfo = builder
                                }
                            }

                            // Returning skips the GONE assignments below, which run only for
                            // unsupported or disallowed files.
                            return
                        }
                    }

                    binding.lytBuzzFlowCollaboration.visibility = View.GONE
                    binding.switchBuzzFlowCollaboration.visibility = View.GONE
                }
            }
        }
    }

    private fun getTypedNote(): String {
        return (binding.lytEditor.edtMessageDraft.text ?: "").toString()
    }

    private fun initAdapter() {
        // Every callback is empty, so the previewed row only displays: taps on polls, events,
        // replies, links and the like do nothing here.
        mChatAdapter = object : ChatAdapter(mContext, mConversationId) {
            override fun acceptOrgInvitation(message: Message?) {
            }

            override fun findRepliedToRecipient(focusMessage: String?): String {
                // No reply recipient is looked up in this preview, so an empty name is returned.
                return ""
            }

            override fun onCallButtonClick(item: Message, callState: CallState) {
            }

            override fun onCloudLinkTapped(name: String?) {
            }

            override fun onEditClick(message: Message?) {
            }

            override fun onEventAddToCalendar(message: Message?) {
            }

            override fun onEventInfo(message: Message?) {
            }

            override fun onEventReset(message: Message?) {
            }

            override fun onEventRsvp(message: Message?, response: Int) {
            }

            override fun onExploreClick(latitude: Double, longitude: Double) {
            }

            override fun onForwardIconClick(view: View, message: Message?) {
            }

            override fun onHistoryClick(view: View?, message: Message?) {
            }

            override fun onMentionClick(name: String?) {
            }

            override fun onReadStatusClick(view: View?, item: Message?) {
            }

            override fun onReplyClick(message: Message?) {
            }

            override fun onTagIconClick(captionTag: CaptionTag?) {
            }

            override fun pollMultipleResponses(messageId: String?, responseIds: ArrayList<Int>?) {
            }

            override fun pollSingleResponse(messageId: String?, responseId: Int) {
            }

            override fun resetPollResponse(messageId: String?) {
            }
        }
        binding.rcvMessage.adapter = mChatAdapter
        // Only the message being forwarded is added, so the list shows exactly that one item.
        mChatAdapter.add(mMessage, true, true)
    }
}
