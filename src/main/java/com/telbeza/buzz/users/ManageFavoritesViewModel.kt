package com.telbeza.buzz.users

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.telbeza.buzz.FavoriteEvents
import com.telbeza.buzz.VisibilityStatus
import com.telbeza.buzz.callbacks.BuzzCallback
import com.telbeza.buzz.data.providers.FavoritesRepository
import com.telbeza.buzz.data.providers.GroupRepository
import com.telbeza.buzz.data.providers.UserRepository
import com.telbeza.buzz.models.FavoriteItem
import com.telbeza.buzz.models.Group
import com.telbeza.buzz.models.User

class ManageFavoritesViewModel(application: Application) : AndroidViewModel(application) {

    private val mFavoritesRepository: FavoritesRepository = FavoritesRepository.getInstance()
    private val mGroupVisibilityStatus = VisibilityStatus()
    private val mCircleVisibilityStatus = VisibilityStatus()

    /**
     * Returns the current value of the repository's circles holder, read once, which may be null.
     */
    fun getUsers(): ArrayList<User>? {
        return UserRepository.getInstance().circles.value
    }

    fun getGroups(): ArrayList<Group>? {
        return GroupRepository.getInstance().allGroupsLiveData.value
    }

    fun getFavoriteEvents(): FavoriteEvents {
        return mFavoritesRepository.favoriteEvents
    }

    fun getFavorites(): ArrayList<FavoriteItem>? {
        return mFavoritesRepository.getFavorites()
    }

    /**
     * The callback is passed through unchanged; the activity passes null and relies on favorite
     * events instead.
     */
    fun switchFavorite(opponentId: String, isGroup: Boolean, callback: BuzzCallback<Boolean>?) {
        mFavoritesRepository.switchFavorite(opponentId, isGroup, callback)
    }

    fun initVisibilityGroups() {
        // A fresh status (null) becomes true. An existing value, such as false after the user hid
        // the list before a rotation, is posted again so a newly attached observer redraws it.
        mGroupVisibilityStatus.postValue(if (mGroupVisibilityStatus.value == null) true else mGroupVisibilityStatus.value)
    }

    fun toggleVisibilityGroups() {
        // Only false becomes true; both true and null become false, so a toggle before init hides
        // the list.
        mGroupVisibilityStatus.postValue(mGroupVisibilityStatus.value == false)
    }

    fun getGroupVisibilityStatus(): VisibilityStatus {
        return mGroupVisibilityStatus
    }

    fun initVisibilityBuzzCircle() {
        mCircleVisibilityStatus.postValue(if (mCircleVisibilityStatus.value == null) true else mCircleVisibilityStatus.value)
    }

    fun toggleVisibilityBuzzCircle() {
        mCircleVisibilityStatus.postValue(mCircleVisibilityStatus.value == false)
    }

    fun getCircleVisibilityStatus(): VisibilityStatus {
        return mCircleVisibilityStatus
    }
}
