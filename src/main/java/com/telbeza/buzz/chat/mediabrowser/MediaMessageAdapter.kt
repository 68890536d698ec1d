/*
 * Binds media messages into one shared item layout, choosing per item between picture, audio,
 * video, document and calendar views. Every bind first hides all sub-layouts and clears all click
 * listeners. It then derives the file extension from the message's source URL. When a non-empty
 * local copy exists, it dispatches by media type; otherwise only calendar messages are drawn.
 * Calendar clicks go to open hook methods that are empty here, so a subclass supplies their
 * behaviour. The current user is read once at construction and decides sender labels, text colours
 * and edit permission.
 */
package com.telbeza.buzz.chat.mediabrowser

import android.app.Activity
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import com.telbeza.buzz.BaseRecyclerAdapter
import com.telbeza.buzz.BaseViewHolder
import com.telbeza.buzz.R
import com.telbeza.buzz.chat.FullScreenImageActivity
import com.telbeza.buzz.databinding.ItemMediaMessageBinding
import com.telbeza.buzz.models.EventCalender
import com.telbeza.buzz.models.Message
import com.telbeza.buzz.models.User
import com.telbeza.buzz.utils.FileHelper
import com.telbeza.buzz.utils.ImageHelper
import com.telbeza.buzz.utils.ImageLoader
import com.telbeza.buzz.utils.LogHelper
import com.telbeza.buzz.utils.ProfileManager
import com.telbeza.buzz.utils.StringHelper
import com.telbeza.buzz.utils.TimeHelper
import com.telbeza.buzz.utils.UiHelper

import java.io.File

open class MediaMessageAdapter(private val context: Activity,
        private val conversationId: String, private val opponentId: String)
    : BaseRecyclerAdapter<Message, MediaMessageAdapter.MediaMessageViewHolder>(context) {

    /**
     * Captured once at construction. isMyMessage dereferences it with !!, and sender labels are
     * built outside onBind's try block, so binding needs a user to be present here.
     */
    private var mSelf: User? = ProfileManager.getUser()
    private val TAG = "MediaMessageAdapter"
    private var isBuzzFlowEditAllowed: Boolean = false

    init {
        // Falls back to false when there is no user. The flag is handed to FullScreenImageActivity
        // for picture items.
        isBuzzFlowEditAllowed = if (mSelf != null) mSelf!!.isBuzzFlowEditAllowed else false
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaMessageViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val itemBinding = ItemMediaMessageBinding.inflate(layoutInflater, parent, false)
        return MediaMessageViewHolder(itemBinding)
    }

    /**
     * Own messages are labelled "Me" and others show the sender's first name, giving rows such as
     * "Me (time)".
     */
    private fun getSenderName(message: Message): String {
        return if (isMyMessage(message)) "Me" else message.sender.firstName
    }

    private fun isMyMessage(message: Message): Boolean {
        return message.isMessageOfUser(mSelf!!.id)
    }

    /**
     * Picks the base adapter's addFirst or add, so callers can prepend or append through one
     * method.
     */
    fun add(message: Message, toFirstPosition: Boolean) {
        if (toFirstPosition) {
            addFirst(message)
        } else {
            add(message)
        }
    }

    private fun getSenderNameAndTime(item: Message): String {
        return getSenderName(item) + " (" + getTime(item) + ")"
    }

    private fun getTime(message: Message): String {
        return TimeHelper.getFormattedUtcTime(message.timeStamp())
    }

    /**
     * These are empty hooks wired to the calendar buttons; a subclass overrides them to act on
     * clicks. The response is 0 for yes and 1 for no, as set in displayCalendarMessage.
     */
    open fun onEventRsvp(message: Message?, response: Int) {}
    open fun onEventReset(message: Message?) {}
    open fun onEventInfo(message: Message?) {}
    open fun onEventAddToCalendar(message: Message?) {}

    private fun displayCalendarMessage(itemBinding: ItemMediaMessageBinding, item: Message, calender: EventCalender) {
        // Set image background
        mImageLoader.loadImage(itemBinding.buzzMediaImage, R.drawable.img_bg_calendar, ImageLoader.TRANSFORMATION_TYPE.NONE)
        // Own messages get grey text and others the primary dark colour; the choice is applied to
        // all four calendar actions below.
        val fontColor = if (isMyMessage(item)) R.color.gray_800 else R.color.colorPrimaryDark

        // Display Calender Data
        itemBinding.buzzCalenderEventLayout.visibility = View.VISIBLE
        itemBinding.txtEventTime.text = calender.scheduleDisplay
        itemBinding.txtEventDate.text = TimeHelper.getSimpleDateTime("d", calender.startServerDate)
        itemBinding.txtEventMonth.text = TimeHelper.getSimpleDateTime("MMM", calender.startServerDate)

        itemBinding.txtEventAddCalendar.setTextColor(ContextCompat.getColor(context, fontColor))
        itemBinding.btnEventYes.setTextColor(ContextCompat.getColor(context, fontColor))
        itemBinding.btnEventNo.setTextColor(ContextCompat.getColor(context, fontColor))
        itemBinding.btnReset.setTextColor(ContextCompat.getColor(context, fontColor))

        // Click Functionality for calender events
        val isResponded = item.isResponded
        // Exactly one row shows at a time: the reset row once the user has responded, the yes/no
        // row before that.
        itemBinding.lytRsvpReset.visibility = if (isResponded) View.VISIBLE else View.GONE
        itemBinding.lytEventOperations.visibility = if (!isResponded) View.VISIBLE else View.GONE
        itemBinding.txtRsvpStatus.text = context.getString(R.string.you_responded_x, if (item.isAttending) "YES" else "NO")
        // Forwarded calendar messages keep the layout but get no listeners. Because onBind cleared
        // them beforehand, their buttons stay inert.
        if (item.isForwarded) return
        // RSVP responses: 1 = no, 0 = yes
        itemBinding.btnEventNo.setOnClickListener { onEventRsvp(item, 1) }
        itemBinding.btnEventYes.setOnClickListener { onEventRsvp(item, 0) }
        itemBinding.btnReset.setOnClickListener { onEventReset(item) }
        itemBinding.imgEventInfo.setOnClickListener { onEventInfo(item) }
        itemBinding.txtEventAddCalendar.setOnClickListener { onEventAddToCalendar(item) }
    }

    private fun displayDocument(itemBinding: ItemMediaMessageBinding, item: Message?, preLoadedMediaFile: File?, extension: String) {
        itemBinding.buzzDocumentLayout.visibility = View.VISIBLE
        mImageLoader.loadImage(itemBinding.buzzMediaImage, R.drawable.img_bg_world, ImageLoader.TRANSFORMATION_TYPE.NONE)

        // Display document icon based on extension
        val drawableID = ImageHelper.getImageForDocument(extension)
        // The icon is chosen from the extension, and tapping the layout opens the cached file.
        itemBinding.buzzDocumentIndicator.setImageDrawable(ContextCompat.getDrawable(context, drawableID))
        itemBinding.buzzDocumentLayout.setOnClickListener { v: View? -> UiHelper.launchDocument(context, extension, preLoadedMediaFile) }
    }

    private fun displayVideoMessage(itemBinding: ItemMediaMessageBinding, item: Message, preLoadedMediaFile: File?) {
        itemBinding.buzzVideoLayout.visibility = View.VISIBLE
        // Set image url
        val url = item.video
        // The thumbnail is looked up separately from the video. Its URL is derived from item.video
        // and needs its own non-empty cached copy; otherwise the row keeps onBind's grey
        // placeholder and has no click listener.
        val thumbnailURL = FileHelper.createThumbnailUrlFromVideoUrl(url)

        val preloadedMediaFile = FileHelper.getPreloadedMediaFile(thumbnailURL)
        if (preloadedMediaFile != null && 0L != preloadedMediaFile.length()) {
            // The click launches the video file passed in, not this thumbnail file, whose name
            // differs only in letter case.
            val localVideoThumbnailPath = Uri.fromFile(preloadedMediaFile).toString()
            mImageLoader.loadImage(itemBinding.buzzMediaImage, localVideoThumbnailPath, -1, ImageLoader.TRANSFORMATION_TYPE.NONE)

            // Show Video view if is video
            itemBinding.buzzMediaImage.setOnClickListener { v: View? -> UiHelper.launchVideo(context, preLoadedMediaFile) }
        }
    }

    private fun displayAudioMessage(itemBinding: ItemMediaMessageBinding, item: Message?, preLoadedMediaFile: File?) {
        itemBinding.buzzAudioLayout.visibility = View.VISIBLE
        mImageLoader.loadImage(itemBinding.buzzMediaImage, R.drawable.img_bg_world, ImageLoader.TRANSFORMATION_TYPE.NONE)
        itemBinding.buzzAudioPlay.setOnClickListener { v: View? -> UiHelper.launchAudio(context, preLoadedMediaFile) }
    }

    private fun displayPictureMessage(itemBinding: ItemMediaMessageBinding, item: Message?,
            fileURI: String, preLoadedMediaFile: File, isBuzzFlowFileType: Boolean) {
        // The image loads from the local file. The click opens a full-screen view with the same
        // local URI plus conversation, edit-permission and file-type flags.
        mImageLoader.loadImage(itemBinding.buzzMediaImage, Uri.fromFile(preLoadedMediaFile).toString(), -1, ImageLoader.TRANSFORMATION_TYPE.NONE)
        itemBinding.buzzMediaImage.setOnClickListener { v: View? -> FullScreenImageActivity.start(context, fileURI, item, conversationId, isBuzzFlowEditAllowed, isBuzzFlowFileType, opponentId) }
    }


    inner class MediaMessageViewHolder(private val itemBinding: ItemMediaMessageBinding) : BaseViewHolder<Message>(itemBinding.root) {
        override fun onBind(item: Message) {

            // Set Caption (if available)
            val caption = item.decodedMessage
            // A null or blank caption hides the view, so a recycled row does not show an earlier
            // caption.
            if (caption.isNullOrBlank()) {
                itemBinding.buzzMediaCaption.visibility = View.GONE
            } else {
                itemBinding.buzzMediaCaption.visibility = View.VISIBLE
                itemBinding.buzzMediaCaption.text = item.decodedMessage
            }

            // Display sender name (and time)
            itemBinding.buzzMediaSender.text = getSenderNameAndTime(item)

            // Default image
            itemBinding.buzzMediaImage.setImageResource(R.color.gray_100)
            // View holders are recycled, so every sub-layout and listener is reset here. Without
            // this, a row could keep the visibility or click target of a previous message.
            itemBinding.buzzMediaImage.setOnClickListener(null)
            itemBinding.buzzCalenderEventLayout.visibility = View.GONE
            itemBinding.buzzDocumentLayout.visibility = View.GONE
            itemBinding.buzzDocumentLayout.setOnClickListener(null)
            itemBinding.buzzVideoLayout.visibility = View.GONE
            itemBinding.buzzAudioLayout.visibility = View.GONE
            itemBinding.buzzAudioPlay.setOnClickListener(null)
            itemBinding.btnEventNo.setOnClickListener(null)
            itemBinding.btnEventYes.setOnClickListener(null)
            itemBinding.btnReset.setOnClickListener(null)
            itemBinding.imgEventInfo.setOnClickListener(null)
            itemBinding.txtEventAddCalendar.setOnClickListener(null)

            // Any exception while resolving or drawing is logged, leaving the row in the reset
            // state above.
            try {
                val encryptedSourceURL = FileHelper.getSourceURL(item)
                val preLoadedMediaFile = FileHelper.getPreloadedMediaFile(encryptedSourceURL)
                val isFilePresent = preLoadedMediaFile != null && preLoadedMediaFile.length() > 0
                // Keeps the part after the last slash, so ".../abc/photo.jpg" becomes "photo.jpg".
                // With no slash, lastIndexOf returns -1 and the whole string is kept.
                val filteredSourceURL = encryptedSourceURL.substring(encryptedSourceURL.lastIndexOf('/') + 1)
                val fileExtension = FileHelper.getFileExtension(filteredSourceURL)
                // An empty or null extension counts as unsupported without asking FileHelper.
                val isBuzzFlowFileType: Boolean = if (StringHelper.isEmptyOrNull(fileExtension)) false else FileHelper.isBuzzFlowSupportedFile(fileExtension)
                // Only a cached, non-empty file is displayed. A message whose file is absent falls
                // through to the type check, which draws calendar messages only.
                if (isFilePresent) {
                    val mediaType = FileHelper.getMediaType(FileHelper.getFileExtension(filteredSourceURL))
                    val localMediaPath = Uri.fromFile(preLoadedMediaFile).toString()
                    // A null or unmatched media type leaves the row at its defaults.
                    if (mediaType != null) {
                        when (mediaType) {
                            "picture" -> displayPictureMessage(itemBinding, item, localMediaPath, preLoadedMediaFile, isBuzzFlowFileType)
                            "audio" -> displayAudioMessage(itemBinding, item, preLoadedMediaFile)
                            "video" -> displayVideoMessage(itemBinding, item, preLoadedMediaFile)
                            "document" -> displayDocument(itemBinding, item, preLoadedMediaFile, fileExtension)
                        }
                    }
                } else {
                    // Calendar messages without calendar data are skipped by the safe call.
                    val type = item.type
                    when (type) {
                        "calendar" -> item.calendar?.let { displayCalendarMessage(itemBinding, item, it) }
                    }
                }
            } catch (ex: Exception) {
                LogHelper.error(TAG, "Exception: " + ex.message, ex)
            }
        }
    }
}
