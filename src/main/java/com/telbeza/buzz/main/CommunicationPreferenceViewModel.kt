/*
 * Loads the preference category dictionary once, then keeps every setting in step with the current
 * user's stored choices through live listeners. fetchAndDisplayPreferences fills mCategories and
 * calls observerCategoryValue for each category. Each listener update goes through updateStatus,
 * which republishes the same list on mPreferenceCategories. changeSettings writes to the user's
 * node, which fires those listeners. onCleared detaches every listener held in mListenerMap.
 */
package com.telbeza.buzz.main

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ValueEventListener
import com.telbeza.buzz.SingleLiveEvent
import com.telbeza.buzz.ToastMessage
import com.telbeza.buzz.data.FirebaseDatabaseHelper
import com.telbeza.buzz.models.PreferenceCategory
import com.telbeza.buzz.utils.ProfileManager

class CommunicationPreferenceViewModel(application: Application) :
    AndroidViewModel(application) {
    internal val mToastMessage: ToastMessage = ToastMessage()
    internal val mShowProgress = SingleLiveEvent<Void>()
    internal val mHideProgress = SingleLiveEvent<Void>()
    internal val mFinish = SingleLiveEvent<Void>()
    internal val mPreferenceCategories: MutableLiveData<ArrayList<PreferenceCategory>> = MutableLiveData()
    private val mCategories = ArrayList<PreferenceCategory>()
    /**
     * Holds one listener per user setting reference, so onCleared can detach them all and a
     * repeated registration can replace the old one.
     */
    private var mListenerMap: HashMap<DatabaseReference, ValueEventListener> = HashMap()

    fun fetchAndDisplayPreferences() {
        FirebaseDatabaseHelper.getCommunicationPreferencesDictionaryReference()
            .addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    // The list is emptied and published before it is refilled, so observers first
                    // get an empty list and then the full one when the callback ends.
                    mCategories.clear()
                    mPreferenceCategories.value = mCategories
                    for (messageSettings in dataSnapshot.children) {
                        val category =
                            messageSettings.getValue(PreferenceCategory::class.java)
                        // The snapshot key is copied onto the model because observerCategoryValue
                        // needs it to build the user's path.
                        category!!.key = messageSettings.key
                        mCategories.add(category)
                        observerCategoryValue(category)
                    }
                    mHideProgress.call()
                    mPreferenceCategories.value = mCategories

                }

                override fun onCancelled(databaseError: DatabaseError) {
                    mHideProgress.call()
                    mToastMessage.value = databaseError.message
                    mFinish.call()
                }
            })
        mShowProgress.call()
    }

    /**
     * Writes true when a setting is turned on and null when it is off. Writing null removes the
     * node in Realtime Database, so only set flags are stored and an absent node later reads as
     * false.
     */
    fun changeSettings(category: String, setting: String, status: Boolean) {
        FirebaseDatabaseHelper.getUserCommunicationPreferences(
            ProfileManager.getUserId(),
            category,
            setting
        )
            .setValue(if (status) true else null)

    }

    private fun observerCategoryValue(category: PreferenceCategory) {
        for (setting in category.categories.keys) {
            val valueEventListener: ValueEventListener = object : ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    val status =
                        dataSnapshot.exists() && dataSnapshot.value as Boolean
                    updateStatus(category, setting, status)
                }

                override fun onCancelled(databaseError: DatabaseError) {}
            }
            val databaseReference =
                FirebaseDatabaseHelper.getUserCommunicationPreferences(
                    ProfileManager.getUserId(), category.key!!, setting
                )
            databaseReference.addValueEventListener(
                valueEventListener
            )
            // put returns any listener already stored for an equal reference. That older listener
            // is removed, so only the newest one stays attached.
            mListenerMap.put(databaseReference, valueEventListener)
                ?.let { databaseReference.removeEventListener(it) }
        }
    }

    /**
     * Stores the inverse of the database flag. A stored true gives enabled = false, and a missing
     * node gives enabled = true. The category is found in mCategories with indexOf, then the whole
     * list is republished.
     */
    fun updateStatus(category: PreferenceCategory, setting: String, hasSet: Boolean) {
        val settingValue = category.categories[setting]
        settingValue!!.enabled = hasSet.not()
        category.categories[setting] = settingValue
        val index = mCategories.indexOf(category)
        mCategories[index] = category
        mPreferenceCategories.value = mCategories
    }

    override fun onCleared() {
        for (entry in mListenerMap.entries) {
            entry.key.removeEventListener(entry.value)
        }
        super.onCleared()
    }

}
