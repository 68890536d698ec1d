/*
 * Lets the user pick one of their groups from a searchable list and returns it to the calling
 * activity. The flow starts in startForResult, and onCreate wires the toolbar, then the group
 * list, then the search box. Each emission from the view model's groups replaces mGroups and
 * refills the adapter. Search filters mGroups by name, and clearing the query restores the full
 * list. A row tap ends the activity with RESULT_OK and the chosen group, while one text view
 * serves as both the "no groups" and "no matches" message.
 */
package com.telbeza.buzz.group

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.telbeza.buzz.BaseActivity
import com.telbeza.buzz.R
import com.telbeza.buzz.databinding.ActivityCloneGroupBinding
import com.telbeza.buzz.models.Group
import com.telbeza.buzz.utils.MenuTint
import com.telbeza.buzz.utils.SearchTextWatcher
import com.telbeza.buzz.utils.StringHelper
import java.io.Serializable
import java.util.ArrayList
import java.util.Locale

class CloneGroupActivity : BaseActivity() {
    private val TAG = CloneGroupActivity::class.java.simpleName
    private lateinit var binding: ActivityCloneGroupBinding
    private lateinit var mGroupViewModel: GroupViewModel
    /**
     * Latest list from the view model, replaced by reference on each emission; it starts empty so
     * the search and empty-state checks work before the first emission.
     */
    private var mGroups = ArrayList<Group>()
    private lateinit var mCloneGroupAdapter: CloneGroupAdapter

    companion object {
        @JvmStatic
        fun startForResult(context: Activity, requestCode: Int) {
            val intent = Intent(context, CloneGroupActivity::class.java)
            context.startActivityForResult(intent, requestCode)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCloneGroupBinding.inflate(layoutInflater)
        setContentView(binding.root)
        init()
    }

    private fun init() {
        initToolbar()
        initGroups()
        initSearch()
    }

    private fun initSearch() {
        // The search callbacks use mCloneGroupAdapter, so initGroups must have run before any text
        // change reaches them.
        binding.filter.edtFilter.addTextChangedListener(object : SearchTextWatcher() {
            override fun startSearch(query: String) {
                binding.filter.imgClearSearchQuery.visibility = View.VISIBLE
                filter(query)
            }

            override fun closeSearch() {
                binding.filter.imgClearSearchQuery.visibility = View.GONE
                mCloneGroupAdapter.setItems(mGroups)
                setUIForNoGroups()
            }
        })
        binding.filter.imgClearSearchQuery.setOnClickListener {
            if (binding.filter.edtFilter.text != null) {
                binding.filter.edtFilter.text?.clear()
            }
        }
    }

    private fun filter(text: String) {
        // An empty query leaves the adapter showing whatever it had.
        if (StringHelper.isEmptyOrNull(text)) return
        val filteredList = ArrayList<Group>()
        for (item in mGroups) {
            // Both sides are lowercased with the default locale, so the query "tea" matches a
            // group named "My Team".
            if (item.getGroupName().lowercase(Locale.getDefault()).contains(text.lowercase(Locale.getDefault()))) {
                filteredList.add(item)
            }
        }
        mCloneGroupAdapter.setItems(filteredList)
        // Shares the text view with setUIForNoGroups, so this overwrites the "no groups" text with
        // the no-match message.
        if (filteredList.isEmpty()) {
            binding.txtNoSearchResultAvailable.text = getString(R.string.no_matching_search_result_available)
            binding.txtNoSearchResultAvailable.visibility = View.VISIBLE
        } else {
            binding.txtNoSearchResultAvailable.visibility = View.GONE
        }
    }

    private fun initGroups() {
        mGroupViewModel = ViewModelProvider(this)[GroupViewModel::class.java]
        mCloneGroupAdapter = object : CloneGroupAdapter(this) {
            override fun onItemClick(position: Int, item: Group) {
                val intent = Intent()
                // The calling activity reads the group under "EXTRA_KEY_GROUP"; Group must be
                // Serializable or this cast throws on tap.
                intent.putExtra("EXTRA_KEY_GROUP", item as Serializable)
                setResult(RESULT_OK, intent)
                finish()
            }
        }
        binding.rcvGroups.adapter = mCloneGroupAdapter
        // Observation follows this activity's lifecycle. Every emission shows the full list
        // regardless of any text in the search box.
        mGroupViewModel.getMyGroups().observe(this, Observer<ArrayList<Group>> { groups ->
            mGroups = groups
            mCloneGroupAdapter.setItems(mGroups)
            setUIForNoGroups()
        })
    }

    private fun setUIForNoGroups() {
        // Checks the full list, not the filtered adapter contents.
        if (mGroups.isEmpty()) {
            binding.txtNoSearchResultAvailable.text = getString(R.string.no_groups_available)
            binding.txtNoSearchResultAvailable.visibility = View.VISIBLE
        } else {
            binding.txtNoSearchResultAvailable.visibility = View.GONE
        }
    }


    private fun initToolbar() {
        // White background with yellow_700 title and icons, matching the menu tint in
        // onCreateOptionsMenu.
        binding.toolbarBuzz.toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
        setUpToolbar(binding.toolbarBuzz.toolbar, R.color.yellow_700)
        setToolbarTitle(getString(R.string.clone_group), R.color.yellow_700)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.clone_group, menu)
        MenuTint.colorIcons(this, menu, ContextCompat.getColor(this, R.color.yellow_700))
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Finishing without setResult leaves the default RESULT_CANCELED for the caller.
            R.id.action_close -> finish()
        }

        return super.onOptionsItemSelected(item)
    }
}
