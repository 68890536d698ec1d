/*
 * Shows the blocked users screen: onCreate inflates the view binding, sets it as the content view,
 * then gives the toolbar a white background with a primary-coloured title. Only the toolbar is set
 * up in this code.
 */
package com.telbeza.buzz.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContextCompat
import com.telbeza.buzz.BaseActivity
import com.telbeza.buzz.R
import com.telbeza.buzz.databinding.ActivityBlockedUsersBinding

class BlockedUsersActivity : BaseActivity() {
    private lateinit var binding: ActivityBlockedUsersBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBlockedUsersBinding.inflate(layoutInflater)
        setContentView(binding.root)
        init()
    }

    private fun init() {
        initToolbar()
    }

    private fun initToolbar() {
        binding.toolbarBuzz.toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
        setUpToolbar(binding.toolbarBuzz.toolbar, R.color.colorPrimary)
        setToolbarTitle(getString(R.string.blocked_users), R.color.colorPrimary)
    }

    companion object {

        /**
         * Opens the screen with an explicit intent that carries no extras, so callers need only a
         * Context.
         */
        fun start(context: Context) {
            val intent = Intent(context, BlockedUsersActivity::class.java)
            context.startActivity(intent)
        }
    }
}
