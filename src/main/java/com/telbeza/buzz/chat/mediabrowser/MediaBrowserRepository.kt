/*
 * Queries a conversation's messages in the Firebase Realtime Database for one message type and
 * reports, through a BooleanSingleEvent, whether a further page may exist. getMessagesNow builds
 * the user's message reference and a query limited to the last MEDIA_QUERY_LIMIT matches, attaches
 * a persistent child listener, and runs a one-shot read that sets the load-more flag.
 * mAllMediaLiveData is exposed for callers to observe.
 */
package com.telbeza.buzz.chat.mediabrowser

import androidx.lifecycle.MutableLiveData
import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.Query
import com.google.firebase.database.ValueEventListener
import com.telbeza.buzz.BooleanSingleEvent
import com.telbeza.buzz.data.FirebaseDatabaseHelper
import com.telbeza.buzz.models.MessageProperty
import com.telbeza.buzz.utils.ProfileManager
import com.telbeza.buzz.utils.StringHelper

class MediaBrowserRepository {
    private val mCanLoadMore: BooleanSingleEvent = BooleanSingleEvent()

    var mAllMediaLiveData: MutableLiveData<ArrayList<BuzzMedia>> = MutableLiveData()

    private lateinit var mLatestMessageQuery: Query
    private lateinit var mUserMessagesReference:DatabaseReference

    /**
     * The reference comes from the current user's id plus conversationId; the query keeps children
     * whose "type" child equals mediaType, and only the last MEDIA_QUERY_LIMIT of them in that
     * ordering. Both fields are assigned before listeners attach because the one-shot callback
     * reads mLatestMessageQuery.
     */
    private fun getMessagesNow(conversationId: String, mediaType: String){
        mUserMessagesReference = FirebaseDatabaseHelper
            .getUserMessageReference(ProfileManager.getUserId(),
                conversationId)

        mLatestMessageQuery =
            mUserMessagesReference.orderByChild("type")
                .equalTo(mediaType).limitToLast(FirebaseDatabaseHelper.MEDIA_QUERY_LIMIT)

        mLatestMessageQuery.addChildEventListener(mChildUserMessageEventListener)

        mLatestMessageQuery.addListenerForSingleValueEvent(object : ValueEventListener{
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                mLatestMessageQuery.removeEventListener(this)
                // Fewer results than the limit means everything matching fit in one page. If the
                // limit were 20, a read of 12 children posts false and a read of exactly 20 posts
                // true, since more may exist.
                if(dataSnapshot.childrenCount < FirebaseDatabaseHelper.MEDIA_QUERY_LIMIT){
                    mCanLoadMore.postValue(false)
                }else {
                    mCanLoadMore.postValue(true)

                }
            }
            override fun onCancelled(databaseError: DatabaseError) {}
        })
    }

    fun getAllMedia(selectedMediaType: BuzzMediaType, conversationId:String,
                    isGroup:Boolean){

    }


    private val mChildUserMessageEventListener: ChildEventListener =
        object : ChildEventListener {
            override fun onChildAdded(dataSnapshot: DataSnapshot , previousChildName: String? ) {
                // Children with an empty or null key are skipped before being parsed into
                // MessageProperty.
                if (StringHelper.isEmptyOrNull(dataSnapshot.key)){
                    return
                }
                val messageProperty = dataSnapshot.getValue(MessageProperty::class.java)

            }

            override fun onChildChanged(snapshot: DataSnapshot, previousChildName: String?) {
            }

            override fun onChildRemoved(snapshot: DataSnapshot) {

            }

            override fun onChildMoved(snapshot: DataSnapshot, previousChildName: String?) {

            }

            override fun onCancelled(error: DatabaseError) {

            }

        }
}
