/*
 * A bottom-sheet dialog for one user that shows a description and offers call, one-to-one chat,
 * nudge and cancel rows. Subclasses supply the call, chat and nudge actions by implementing the
 * three abstract hooks. The layout is inflated, set and filled while the object is being built, so
 * the sheet is ready to show once constructed.
 */
package com.telbeza.buzz.chat

import android.content.Context
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.telbeza.buzz.R
import com.telbeza.buzz.databinding.BottomMessageFollowupBinding

@Suppress("LeakingThis")
abstract class MessageFollowupBottomSheet(
    private val mContext: Context,
    private val mUserId: String,
    private val mUserName: String,
    private val mDescription: String
) : BottomSheetDialog(mContext, R.style.TransparentBackground) {

    private lateinit var binding: BottomMessageFollowupBinding

    /**
     * initViews runs from the constructor, but the abstract hooks are only reached from click
     * listeners, so subclass code runs after construction has finished.
     */
    init {
        binding = BottomMessageFollowupBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initViews()
    }

    private fun initViews() {
        binding.txtDescription.text = mDescription
        // Each label formats the stored user name into its string-resource template.
        binding.txtCall.text = context.getString(R.string.call_x, mUserName)
        binding.txtChat.text = context.getString(R.string.one_2_one_chat_w_x, mUserName)
        binding.txtNudge.text = context.getString(R.string.nudge_x, mUserName)
        // Each action row dismisses the sheet first and then passes the stored user id to its
        // hook; the cancel row only dismisses.
        binding.lytCall.setOnClickListener {
            dismiss()
            makeCall(mUserId)
        }
        binding.lytChat.setOnClickListener {
            dismiss()
            openChat(mUserId)
        }
        binding.lytNudge.setOnClickListener {
            dismiss()
            sendNudge(mUserId)
        }
        binding.lytCancel.setOnClickListener {
            dismiss()
        }
    }

    abstract fun makeCall(userId: String)
    abstract fun openChat(userId: String)
    abstract fun sendNudge(userId: String)
}
