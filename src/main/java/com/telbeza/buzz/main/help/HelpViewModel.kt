/*
 * Holds three private event holders that nothing outside can reach; only the URL one is ever
 * written, by a private helper that posts the given string.
 */
package com.telbeza.buzz.main.help

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.telbeza.buzz.BooleanSingleEvent
import com.telbeza.buzz.Event
import com.telbeza.buzz.ToastMessage

class HelpViewModel(application: Application) : AndroidViewModel(application) {

    private val toastMessage = ToastMessage()
    private val loading = BooleanSingleEvent()
    private val loadUrl = Event<String>()

    private fun loadUrl(url: String) {
        loadUrl.postValue(url)
    }
}
