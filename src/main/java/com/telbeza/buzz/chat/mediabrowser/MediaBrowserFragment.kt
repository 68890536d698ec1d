/*
 * Shows the messages of one media type for a conversation in a RecyclerView and lets the user
 * page, filter and answer event messages. State comes from a MediaBrowserViewModel shared at
 * activity scope and keyed by media type; onViewCreated reads the arguments, starts that view
 * model, builds the adapter and then subscribes to three streams: full list replacement, the
 * load-more flag and single add/remove/update events. Each added message is handed to an
 * AttachmentDownloader, whose completion refreshes that row and whose failure removes it.
 * onDestroyView cancels downloads, detaches the view model's listeners and drops the binding, in
 * that order.
 */
package com.telbeza.buzz.chat.mediabrowser

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.telbeza.buzz.BooleanSingleEvent
import com.telbeza.buzz.MessageEvents
import com.telbeza.buzz.chat.event.EventInfoDialog
import com.telbeza.buzz.databinding.FragmentMediaBrowserBinding
import com.telbeza.buzz.models.Message
import com.telbeza.buzz.models.MessageEvent
import com.telbeza.buzz.utils.Helper
import com.telbeza.buzz.utils.LogHelper
import com.telbeza.buzz.utils.media_upload_download.AttachmentDownloader
import com.telbeza.buzz.utils.media_upload_download.MediaDownloadListener

class MediaBrowserFragment : Fragment() {

    private var _binding: FragmentMediaBrowserBinding? = null
    /**
     * Throws if used before onCreateView or after onDestroyView; code that may run after teardown
     * goes through _binding?. instead.
     */
    private val binding get() = _binding!!
    private val TAG = "MediaBrowserFragment"
    private lateinit var mMediaBrowserViewModel: MediaBrowserViewModel
    private lateinit var mMediaMessageAdapter:MediaMessageAdapter
    private var mAutoScroll = false
    private lateinit var mAttachmentDownloader: AttachmentDownloader
    private var position = 0
    private var conversationId: String? = ""
    private var isGroup: Boolean? = false

    private var opponentId: String? = ""
    private var mediaType: String? = ""

    companion object {
        const val ARG_POSITION = "position"
        const val ARG_IS_GROUP = "isGroup"
        const val ARG_OPPONENT_ID = "opponentId"
        const val ARG_MEDIA_TYPE = "mediaType"

        /**
         * Null arguments are simply left out of the bundle, but onViewCreated requires mediaType
         * and opponentId to be present, so callers must pass both.
         */
        fun getInstance(position:Int, isGroup:Boolean?, opponentId:String?,
                        mediaType: String?): Fragment {
            val fragment = MediaBrowserFragment()
            val bundle = Bundle()
            bundle.putInt(ARG_POSITION, position)
            isGroup?.let { bundle.putBoolean(ARG_IS_GROUP, it) }
            opponentId?.let { bundle.putString(ARG_OPPONENT_ID, it) }
            mediaType?.let { bundle.putString(ARG_MEDIA_TYPE, it) }
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentMediaBrowserBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        position = requireArguments().getInt(ARG_POSITION)
        isGroup= requireArguments().getBoolean(ARG_IS_GROUP)
        opponentId = requireArguments().getString(ARG_OPPONENT_ID)
        mediaType = requireArguments().getString(ARG_MEDIA_TYPE)

        // Scoped to the activity and keyed by mediaType, so fragments of the same media type in
        // one activity share an instance, and it outlives this fragment's view.
        mMediaBrowserViewModel =
            ViewModelProvider(requireActivity()).get(
                mediaType!!,
                MediaBrowserViewModel::class.java)


        // The downloader must exist before any observer fires, because addMessage and the download
        // callbacks use it.
        initDownloader()

        if (conversationId != null && isGroup != null) {
            mMediaBrowserViewModel.start(opponentId!!, isGroup!!, mediaType!!)
        }

        // Each callback drops null messages and forwards the rest to the fragment; a reset is sent
        // as the response value -1 through the same path as an RSVP.
        mMediaMessageAdapter = object : MediaMessageAdapter(requireActivity(), conversationId!!,
            opponentId!!) {
            override fun onEventInfo(message: Message?) {
                message?.let {
                    eventInfo(it)
                }
            }

            override fun onEventAddToCalendar(message: Message?) {
                message?.let {
                    addEventToCalendar(it)
                }
            }

            override fun onEventRsvp(message: Message?, response: Int) {
                message?.let {
                    respondToEvent(it, response)
                }
            }

            override fun onEventReset(message: Message?) {
                message?.let {
                    respondToEvent(it, -1)
                }
            }
        }

        _binding?.rcvMedia?.adapter = mMediaMessageAdapter
        // The banner is shown or hidden by the canLoadMore stream; tapping it asks the view model
        // for the next page.
        binding.txtCheckMoreItems
            .setOnClickListener { mMediaBrowserViewModel.loadMore() }

        // Registered last because every callback uses the lateinit adapter assigned above.
        observeEvents()
    }


    /**
     * All three observers are bound to viewLifecycleOwner, so they stop delivering when the view
     * is destroyed and are re-added on the next onViewCreated.
     */
    private fun observeEvents() {

        mMediaBrowserViewModel
            .filteredMessages
            .observe(viewLifecycleOwner, object : Observer<ArrayList<Message>> {
                override fun onChanged(messages: ArrayList<Message>) {
                    setMessages(messages)
                }
            })

        mMediaBrowserViewModel
            .canLoadMore
            .observe(viewLifecycleOwner,
                object : BooleanSingleEvent.LoadingObserver {
                    override fun onNewStatus(status: Boolean) {
                        updateLoadMoreBanner(status)
                    }
                }
            )

        mMediaBrowserViewModel
            .messageEvents
            .observe(viewLifecycleOwner,
                object : MessageEvents.MessageEventObserver {
                    override fun onNewEvent(event: MessageEvent) {
                        handleMessageEvents(event)
                    }

                })
    }

    /**
     * Maps each event kind to the position code addMessage understands: ADDED_EARLIER becomes -1
     * (append), ADDED_LATEST becomes 0 (insert at top), ADDED_SPECIFIC passes the event's own
     * position. A null event and any other kind are ignored; the handled kinds require a non-null
     * message.
     */
    private fun handleMessageEvents(messageEvent: MessageEvent) {
        val event = messageEvent.event ?: return
        when (event) {
            MessageEvent.Event.ADDED_EARLIER -> {
                addMessage(messageEvent.message!!, -1)
            }
            MessageEvent.Event.ADDED_LATEST -> {
                addMessage(messageEvent.message!!, 0 )
            }
            MessageEvent.Event.ADDED_SPECIFIC -> {
                addMessage(messageEvent.message!!, messageEvent.position)
            }
            MessageEvent.Event.REMOVED -> {
                deleteMessage(messageEvent.message!!)
            }
            MessageEvent.Event.UPDATED -> {
                updateMessage(messageEvent.message!!)
            }
            else -> {
            }
        }
    }

    private fun updateMessage(message: Message) {
        LogHelper.error(TAG, "updateMessage() :: $message")
        mMediaMessageAdapter.update(message)
    }

    private fun deleteMessage(message: Message) {
        LogHelper.error(TAG, "deleteMessage() :: $message")
        mMediaMessageAdapter.remove(message)
    }

    /**
     * For example, ADDED_SPECIFIC with position 3 reaches addItemAtPosition(3, message), while a
     * specific position of 0 or -1 takes the top or append branch instead. Every added message,
     * whatever its branch, is then passed to the downloader.
     */
    private fun addMessage(message: Message, position: Int) {
        LogHelper.error(TAG, "addMessage() :: $message")
        when (position) {
            -1 -> {
                mMediaMessageAdapter.add(message)
            }
            0 -> {
                mMediaMessageAdapter.add(message, true)
                // Index 0 is where the latest message was just inserted, so the user sees it.
                scrollToTop()
            }
            else -> {
                mMediaMessageAdapter.addItemAtPosition(position, message)
            }
        }

        downloadAttachment(message)
    }

    private fun updateLoadMoreBanner(canLoadMore: Boolean) {
        LogHelper.error(TAG, "canLoadMore :: $canLoadMore")
        // Uses the nullable binding so a late signal after the view is gone does nothing.
        _binding?.txtCheckMoreItems?.visibility= if (canLoadMore) View.VISIBLE else View.GONE
    }


    private fun setMessages(messages: ArrayList<Message>) {
        // Replaces the whole list; filterQuery results arrive here too.
        mMediaMessageAdapter.setItems(messages)
    }


    /**
     * Progress updates are ignored; a finished download refreshes the row through the adapter's
     * update, and a failed one removes the row.
     */
    private fun initDownloader() {
        mAttachmentDownloader = AttachmentDownloader(requireActivity(),
            object : MediaDownloadListener {
                override fun onDownloadProgressUpdate(message: Message, progressPercentage: Int) {

                }

                override fun onDownloadComplete(message: Message) {
                    updateMessage(message)
                }

                override fun onDownloadFail(message: Message) {
                    deleteMessage(message)
                }
            })
    }

    private fun downloadAttachment(message: Message) {
        mAttachmentDownloader.downloadAttachment(message)
    }

    private fun scrollTo(message: Message) {
    }

    private fun scrollToTop() {
        binding.rcvMedia.scrollToPosition(0)
    }

    fun eventInfo(message: Message?) {
        // The message must be non-null here.
        val dialog = EventInfoDialog(requireActivity(), message!!)
        dialog.show()
    }


    fun addEventToCalendar(message: Message) {
        Helper.addToCalendar(requireActivity(), message.calendar)
    }

    fun respondToEvent(message: Message?, response:Int) {
        mMediaBrowserViewModel.respondToEvent(message, response)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Downloads are cancelled before the binding is cleared so listener callbacks stop
        // reaching the adapter of a destroyed view.
        mAttachmentDownloader.cancel()
        mMediaBrowserViewModel.detachListeners()
        _binding = null
    }

    fun filterQuery(query: String?) {
        // The filtered list comes back through filteredMessages and is applied by setMessages.
        mMediaBrowserViewModel.filterQuery(query)
    }


}
