/*
 * Shows a conversation's media in swipeable tabs, one per media type, with a search box that
 * filters every tab. Intent extras set by start supply the title, group flag and opponent id.
 * onCreate inflates the binding and then runs init, which builds the view pager before wiring the
 * filter listener, because filtering goes through the lateinit adapter. Each tab takes its title
 * from allBuzzMediaTypes and its database key from dbMediaTypes at the same position, so the two
 * lists must stay aligned.
 */
package com.telbeza.buzz.chat.mediabrowser

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.telbeza.buzz.BaseActivity
import com.telbeza.buzz.R
import com.telbeza.buzz.databinding.ActivityMediaBrowserBinding
import com.telbeza.buzz.utils.SearchTextWatcher
import java.util.Locale

class MediaBrowserActivity : BaseActivity() {

    private lateinit var binding: ActivityMediaBrowserBinding
    private lateinit var mediaArray: ArrayList<String>
    private lateinit var dbMediaTypes: ArrayList<String>
    private lateinit var mediaBrowserAdapter: MediaBrowserAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMediaBrowserBinding.inflate(layoutInflater)
        setContentView(binding.root)
        init()
    }

    private fun init() {
        initToolbar()
        initViewPager()
        // A started search shows the clear button and filters by the query; a closed search hides
        // the button and passes null to lift the filter.
        binding.includedFilter.edtFilter.addTextChangedListener(object : SearchTextWatcher() {
            override fun startSearch(query: String) {
                binding.includedFilter.imgClearSearchQuery.visibility = View.VISIBLE
                filterSearchQuery(query)
            }

            override fun closeSearch() {
                binding.includedFilter.imgClearSearchQuery.visibility = View.GONE
                filterSearchQuery(null)
            }
        })
        // This listener only empties the text field; resetting the filter is left to the text
        // watcher above.
        binding.includedFilter.imgClearSearchQuery.setOnClickListener { v: View? -> binding.includedFilter.edtFilter.setText("") }
    }


    /**
     * Passes the query, or null for no filter, to the adapter, which forwards it to each tab's
     * fragment that has a view.
     */
    private fun filterSearchQuery(query: String?) {
        mediaBrowserAdapter.filterQuery(query)
    }

    private fun initToolbar() {
        // Uses this default when no title extra is present; otherwise the title gets a suffix, so
        // "Team" becomes "Team [Media]".
        var s = "MEDIA DRAWER"
        if (intent.getStringExtra("EXTRA_KEY_TITLE") != null) {
            s = intent.getStringExtra("EXTRA_KEY_TITLE") + " [Media]"
        }
        binding.toolbarBuzz.toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
        setUpToolbar(binding.toolbarBuzz.toolbar, R.color.colorPrimary)
        setToolbarTitle(s, R.color.colorPrimary)
    }

    private fun initViewPager() {
        mediaArray = BuzzMediaUtils.allBuzzMediaTypes
        dbMediaTypes = BuzzMediaUtils.dbMediaTypes
        // With five tabs, a limit of five keeps every page's fragment alive, so a filter reaches
        // all of them and not just the visible one.
        binding.mediaBrowserViewPager.offscreenPageLimit = 5
        // isGroup falls back to false, while opponentId stays null when the extra is absent.
        val isGroup = intent.getBooleanExtra("EXTRA_KEY_IS_GROUP", false)
        val opponentId = intent.getStringExtra("EXTRA_KEY_OPPONENT_ID")
        mediaBrowserAdapter = MediaBrowserAdapter(this, mediaArray, dbMediaTypes, isGroup, opponentId)
        binding.mediaBrowserViewPager.adapter = mediaBrowserAdapter
        // Titles each tab with the upper-cased type name at its position, so "picture" shows as
        // "PICTURE".
        TabLayoutMediator(
            binding.tabLayout, binding.mediaBrowserViewPager
        ) { tab: TabLayout.Tab, position: Int -> tab.text = mediaArray[position].uppercase(Locale.getDefault()) }.attach()
    }

    companion object {
        /**
         * Makes start callable from Java as a static method on the activity.
         */
        @JvmStatic
        fun start(context: Context, conversationId: String, title: String, isGroup: Boolean, opponentId: String) {
            val intent = Intent(context, MediaBrowserActivity::class.java)
            intent.putExtra("EXTRA_KEY_CONVERSATION_ID", conversationId)
            intent.putExtra("EXTRA_KEY_TITLE", title)
            intent.putExtra("EXTRA_KEY_IS_GROUP", isGroup)
            intent.putExtra("EXTRA_KEY_OPPONENT_ID", opponentId)
            context.startActivity(intent)
        }
    }
}
