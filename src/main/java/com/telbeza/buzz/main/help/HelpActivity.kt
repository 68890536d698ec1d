/*
 * Shows the static help layout; other screens open it through the companion start function, which
 * builds an explicit intent from any context.
 */
package com.telbeza.buzz.main.help

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.telbeza.buzz.BaseActivity
import com.telbeza.buzz.R

class HelpActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_help)
    }

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, HelpActivity::class.java)
            context.startActivity(intent)
        }
    }
}
