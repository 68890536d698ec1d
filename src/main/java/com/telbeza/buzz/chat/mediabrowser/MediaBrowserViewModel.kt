/*
 * Shows one conversation's media messages by delegating to a MediaMessageProvider built from the
 * conversation id, group flag and media type. start must run first, because the provider is a
 * lateinit field set only there and every provider-backed member reads it. Listeners attached in
 * start are detached when the ViewModel is cleared. Snooze resets go straight to the
 * UserRepository singleton and do not depend on start.
 */
package com.telbeza.buzz.chat.mediabrowser

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData

import com.telbeza.buzz.BooleanSingleEvent
import com.telbeza.buzz.MessageEvents
import com.telbeza.buzz.callbacks.BuzzCallback
import com.telbeza.buzz.data.providers.MediaMessageProvider
import com.telbeza.buzz.data.providers.MessageProviderFactory
import com.telbeza.buzz.data.providers.UserRepository
import com.telbeza.buzz.models.Group
import com.telbeza.buzz.models.Message
import com.telbeza.buzz.models.User

import java.util.ArrayList

class MediaBrowserViewModel(private val app: Application) : AndroidViewModel(app) {

    private var mUserRepository: UserRepository = UserRepository.getInstance()

    private lateinit var mMessageProvider: MediaMessageProvider

    // Conversation Params
    private var mIsGroup = false
    private var mConversationId: String? = null
    private lateinit var mMediaType: String

    fun start(conversationId: String, isGroup: Boolean, mediaType: String) {
        mConversationId = conversationId
        mIsGroup = isGroup
        mMediaType = mediaType
        initMessageProvider(conversationId, isGroup)
    }

    private fun initMessageProvider(opponentId: String, isGroup: Boolean) {
        // mMediaType is read here, so start assigns it before calling this method; reading the
        // lateinit field earlier would throw.
        mMessageProvider = MessageProviderFactory.getMediaMessageProvider(opponentId, isGroup, mMediaType)
        mMessageProvider.attachListeners()
    }

    fun detachListeners() {
        mMessageProvider.detachListeners()
    }

    override fun onCleared() {
        detachListeners()
        super.onCleared()
    }

    val messageEvents: MessageEvents
        get() = mMessageProvider.messageEvents

    val filteredMessages: LiveData<ArrayList<Message>>
        get() = mMessageProvider.filteredMessages

    fun filterQuery(query: String?) {
        mMessageProvider.filterByQuery(query)
    }

    /**
     * Each overload fills only its matching slot of resetSnooze's opponent user, opponent group,
     * self and callback arguments, and passes null for the others.
     */
    fun resetSnooze(opponent: Group?, self: User?, callback: BuzzCallback<String>?) {
        mUserRepository.resetSnooze(null, opponent, self, callback)
    }

    fun resetSnooze(opponent: User?, self: User?, callback: BuzzCallback<String>?) {
        mUserRepository.resetSnooze(opponent, null, self, callback)
    }

    fun resetSnooze(self: User?, callback: BuzzCallback<String>?) {
        mUserRepository.resetSnooze(null, null, self, callback)
    }


    //Pagination
    val canLoadMore: BooleanSingleEvent
        get() = mMessageProvider.canLoadMore

    fun loadMore() {
        mMessageProvider.loadMore()
    }

    /**
     * A response of -1 clears the earlier answer through resetEvent. Any other value, such as the
     * adapter's 0 or 1, is forwarded as the RSVP.
     */
    fun respondToEvent(message: Message?, response: Int) {
        if (-1 == response) mMessageProvider.resetEvent(message) else mMessageProvider.respondToEvent(message, response)
    }
}
