/*
 * Hosts the communication preferences list. It builds PreferencesAdapter, sends its clicks to the
 * ViewModel's changeSettings, and shows the ViewModel's progress, toast and category events on
 * screen. Observers are attached before fetchAndDisplayPreferences runs, so the first progress and
 * list emissions reach the UI. Because the ViewModel comes from viewModels(), it outlives
 * configuration changes.
 */
package com.telbeza.buzz.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import com.telbeza.buzz.BaseActivity
import com.telbeza.buzz.R
import com.telbeza.buzz.databinding.ActivityCommunicationPreferencesBinding

class CommunicationPreferencesActivity : BaseActivity() {
    private lateinit var binding: ActivityCommunicationPreferencesBinding
    private lateinit var preferenceAdapter: PreferencesAdapter

    private val viewModel: CommunicationPreferenceViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCommunicationPreferencesBinding.inflate(layoutInflater)
        setContentView(binding.root)
        init()
    }

    private fun init() {
        initToolbar()
        preferenceAdapter = PreferencesAdapter(this)
        // Each click carries the category key, the setting name and the new status. The ViewModel
        // writes it straight to the database, and the resulting listener update comes back through
        // mPreferenceCategories.
        preferenceAdapter.mOnItemClick = { category, setting, status ->
            viewModel.changeSettings(category, setting, status)
        }
        binding.rcvPreferences.adapter = preferenceAdapter
        initObservers()
        viewModel.fetchAndDisplayPreferences()
    }

    private fun initObservers() {
        viewModel.mShowProgress.observe(this, {
            showProgress(false)
        })
        viewModel.mHideProgress.observe(this, {
            hideProgress()
        })
        viewModel.mToastMessage.observe(this, androidx.lifecycle.Observer {
            toast(it)
        })
        // Each emission hands the whole category list to the adapter.
        viewModel.mPreferenceCategories.observe(this, {
            preferenceAdapter.setItems(it)
        })
    }

    private fun initToolbar() {
        binding.toolbarBuzz.toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
        setUpToolbar(binding.toolbarBuzz.toolbar, R.color.colorPrimary)
        setToolbarTitle(getString(R.string.communication_preferences), R.color.colorPrimary)
    }

    companion object {

        fun start(context: Context) {
            val intent = Intent(context, CommunicationPreferencesActivity::class.java)
            context.startActivity(intent)
        }
    }
}
