/*
 * Shows two lists on one screen, groups and circle users, where the user picks favorites; each
 * list has a button that hides or shows it. onCreate inflates the binding, then init builds the
 * ViewModel, the toolbar, both adapters and, last of all, the favorite observation. A tap on a row
 * only asks the ViewModel to switch that favorite. The row's flag changes only when
 * updateAndNotify routes the current favorites, or a later favorite event, to the adapter for its
 * kind. Each list's shown or hidden state lives in the ViewModel and is drawn by an observer.
 */
package com.telbeza.buzz.users

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.telbeza.buzz.BaseActivity
import com.telbeza.buzz.FavoriteEvent
import com.telbeza.buzz.FavoriteEvents
import com.telbeza.buzz.R
import com.telbeza.buzz.VisibilityStatus
import com.telbeza.buzz.databinding.ActivityManageFavoritesBinding
import com.telbeza.buzz.models.FavoriteItem
import com.telbeza.buzz.models.Group
import com.telbeza.buzz.models.User

class ManageFavoritesActivity : BaseActivity() {

    companion object {
        /**
         * Takes nothing but a Context, because the screen reads everything it shows from the
         * ViewModel.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, ManageFavoritesActivity::class.java))
        }
    }

    private lateinit var binding: ActivityManageFavoritesBinding
    private lateinit var mViewModel: ManageFavoritesViewModel
    private lateinit var mGroupAdapter: ManageFavoritesGroupAdapter
    private lateinit var mCirclesAdapter: ManageFavoritesUserAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityManageFavoritesBinding.inflate(layoutInflater)
        setContentView(binding.root)
        init()
    }

    private fun init() {
        // A ViewModelProvider scoped to this activity returns the same ViewModel after a
        // configuration change, so the visibility states outlive a rotation.
        mViewModel = ViewModelProvider(this).get(ManageFavoritesViewModel::class.java)
        initToolbar()
        initGroups()
        initCircles()
        // Runs last because it calls setFavorite on both lateinit adapters; calling it before
        // initGroups or initCircles would throw UninitializedPropertyAccessException.
        observeUpdates()
    }

    /**
     * Marks the current favorites and follows later favorite changes
     */
    private fun observeUpdates() {
        // A null favorites list skips this first marking; every item present is flagged true, and
        // later events can set it true or false.
        mViewModel.getFavorites()?.forEach { updateAndNotify(it, true) }
        mViewModel.getFavoriteEvents().observe(this, object : FavoriteEvents.FavoriteEventObserver {
            override fun onFavoriteUpdate(event: FavoriteEvent) {
                updateAndNotify(event.favoriteItem, event.isFavorite)
            }
        })
    }

    /**
     * Routing goes by isGroup, and both adapters are keyed by favoriteItem.id, the same id that
     * the click handlers pass to switchFavorite.
     */
    private fun updateAndNotify(favoriteItem: FavoriteItem, favorite: Boolean) {
        if (favoriteItem.isGroup) {
            mGroupAdapter.setFavorite(favoriteItem.id, favorite)
        } else {
            mCirclesAdapter.setFavorite(favoriteItem.id, favorite)
        }
    }

    private fun initGroups() {
        binding.rcvGroups.isNestedScrollingEnabled = false
        mGroupAdapter = object : ManageFavoritesGroupAdapter(this) {
            override fun onItemClick(index: Int, item: Group) {
                // Passes isGroup true and no callback, and leaves the adapter alone, so the row's
                // flag changes only when a favorite event comes back through observeUpdates.
                mViewModel.switchFavorite(item.groupId, true, null)
            }
        }
        binding.rcvGroups.adapter = mGroupAdapter
        // Takes the repository's current group list once; later changes to that list are not
        // observed here.
        mGroupAdapter.setItems(mViewModel.getGroups())
        mViewModel.getGroupVisibilityStatus().observe(this, object : VisibilityStatus.VisibilityObserver {
            override fun changeVisibility(show: Boolean) {
                // A show value of true gives the hide label and a visible list; false gives the
                // show label and GONE, which removes the list from layout.
                binding.btnToggleGroup.setText(if (show) R.string.hide else R.string.show)
                binding.rcvGroups.visibility = if (show) View.VISIBLE else View.GONE
            }
        })
        // Called after the observer is attached, so the first value posted, true on a fresh
        // ViewModel, sets the label and the list state.
        mViewModel.initVisibilityGroups()
        binding.btnToggleGroup.setOnClickListener {
            mViewModel.toggleVisibilityGroups()
        }
    }

    private fun initCircles() {
        binding.rcvBuzzCircle.isNestedScrollingEnabled = false
        mCirclesAdapter = object : ManageFavoritesUserAdapter(this) {
            override fun onItemClick(index: Int, item: User) {
                // Follows the same path as a group click, but with isGroup false so the id is
                // switched as a user.
                mViewModel.switchFavorite(item.id, false, null)
            }
        }
        binding.rcvBuzzCircle.adapter = mCirclesAdapter
        mCirclesAdapter.setItems(mViewModel.getUsers())
        mViewModel.getCircleVisibilityStatus().observe(
            this,
            object : VisibilityStatus.VisibilityObserver {
                override fun changeVisibility(show: Boolean) {
                    binding.btnToggleBuzzCircle.setText(if (show) R.string.hide else R.string.show)
                    binding.rcvBuzzCircle.visibility = if (show) View.VISIBLE else View.GONE
                }
            })
        mViewModel.initVisibilityBuzzCircle()
        binding.btnToggleBuzzCircle.setOnClickListener {
            mViewModel.toggleVisibilityBuzzCircle()
        }
    }

    private fun initToolbar() {
        binding.toolbarBuzz.toolbar.setBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.white
            )
        )
        setUpToolbar(binding.toolbarBuzz.toolbar, R.color.colorPrimary)
        setToolbarTitle(
            getString(R.string.favorites_title),
            R.color.colorPrimary
        )
    }
}
