/*
 * Holds the web screen's observable state across configuration changes: a toast message holder, a
 * loading flag and a URL event. WebViewActivity observes all three, and loadUrl posts a URL onto
 * the event, which the activity then loads into its WebView.
 */
package com.telbeza.buzz.utils;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import com.telbeza.buzz.BooleanSingleEvent;
import com.telbeza.buzz.Event;
import com.telbeza.buzz.ToastMessage;

public class WebViewModel extends AndroidViewModel {

    private ToastMessage mToastMessage = new ToastMessage();
    private BooleanSingleEvent mLoading = new BooleanSingleEvent();
    private Event<String> mLoadUrl = new Event<>();

    public WebViewModel(Application application) {
        super(application);
    }

    public ToastMessage getToastMessage() {
        return mToastMessage;
    }

    public BooleanSingleEvent getLoading() { return mLoading; }

    public Event<String> getLoadUrl() {
        return mLoadUrl;
    }

    public void loadUrl(String url) {
        mLoadUrl.postValue(url);
    }

}
