package com.telbeza.buzz.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.lifecycle.ViewModelProvider;

import com.telbeza.buzz.BaseActivity;
import com.telbeza.buzz.BooleanSingleEvent;
import com.telbeza.buzz.Event;
import com.telbeza.buzz.ToastMessage;
import com.telbeza.buzz.databinding.ActivityNpiVerificationBinding;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class WebViewActivity extends BaseActivity {
    /**
     * Adds a viewport meta tag with device width and scale 1 to the page head, so pages without
     * one lay out at phone width; it is injected whenever progress reports 100.
     */
    private static final String JAVASCRIPT_VERIFY_META_TAGS = "javascript: var meta = document.createElement('meta'); meta.setAttribute('name', 'viewport'); meta.setAttribute('content', 'width=device-width, initial-scale=1'); document.getElementsByTagName('head')[0].appendChild(meta);";

    private final String TAG = getClass().getSimpleName();

    private ActivityNpiVerificationBinding binding;
    private WebViewModel mViewModel;
    private Handler      mHandler;

    /**
     * Shared with MyWebViewClient, which posts true on page start and false on page finish; init
     * maps these values to showing and hiding progress.
     */
    protected BooleanSingleEvent mLoading;

    /**
     * WebChromeClient is a class that handles events and provides you a callback that is used to handle user interactions with the Javascript dialogs, favicons,
     * titles, and the progress. This class is also used for onPermissionRequest() capture permissions.
     */
    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            LogHelper.error(TAG, "XXXX onProgressChanged : " + newProgress);
            super.onProgressChanged(view, newProgress);

            if (100 == newProgress) {
                LogHelper.error(TAG, "XXXX Injecting javascript = \n\n" + JAVASCRIPT_VERIFY_META_TAGS);
                view.evaluateJavascript(JAVASCRIPT_VERIFY_META_TAGS, resultCallback);
            }
        }

        @Override
        public void onPermissionRequest(PermissionRequest request) {
        }

        @Override
        public void onPermissionRequestCanceled(PermissionRequest request) {
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage logEntry) {
            // Returning true marks each console message as handled, so it shows only in this app's
            // log; TIP and LOG go to info, the other levels to their own log level.
            String msg = String.format(Locale.US, "webview : [INFO:CONSOLE(%d)] source: %s, %s", logEntry.lineNumber(), logEntry.sourceId(), logEntry.message());
            switch (logEntry.messageLevel()) {
                case TIP:
                case LOG:
                    LogHelper.info(TAG, msg);
                    break;
                case WARNING:
                    LogHelper.warn(TAG, msg);
                    break;
                case ERROR:
                    LogHelper.error(TAG, msg);
                    break;
                case DEBUG:
                    LogHelper.debug(TAG, msg);
                    break;
            }
            return true;
        }
    };
    /**
     * Only logs the result of the viewport injection.
     */
    private ValueCallback<String> resultCallback = value -> LogHelper.error(TAG, "Javascript Hook : onReceiveValue : " + value);

    /**
     * Runs after the page's logout() call returns; the activity finishes 200 ms later whatever
     * value comes back.
     */
    private ValueCallback<String> logoutCallback = (String value) -> {
        LogHelper.error(TAG, "Javascript Hook : calling logout : " + value);
        mHandler.postDelayed(this::finish, 200);
    };

    /**
     * Static entry point: the URL rides in the EXTRA_KEY_URL extra that onCreate reads first.
     */
    public static void startWebViewActivity(Context ctx, String urlToLoad) {
        LogHelper.error("WebViewActivity", ">>>>> urlToLoad >>>>> : " + urlToLoad);
        Intent intent = new Intent(ctx, WebViewActivity.class);
        intent.putExtra("EXTRA_KEY_URL", urlToLoad);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        LogHelper.error(TAG, ">>>>> onCreate() >>>>> : start :");
        super.onCreate(savedInstanceState);

        binding = ActivityNpiVerificationBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // The view model outlives configuration changes, but onCreate posts the URL again on every
        // creation.
        mViewModel = new ViewModelProvider(this).get(WebViewModel.class);
        mHandler   = new Handler();

        // init must run before the URL is posted below, so the WebView client, settings and
        // loadUrl observer are in place when the load event is delivered.
        init();

        // If the extra is null or empty, the intent's data URI is used when present; the screen
        // closes only when the result is null.
        String urlToLoad = getIntent().getStringExtra("EXTRA_KEY_URL");
        if (StringHelper.isEmptyOrNull(urlToLoad)) {
            Uri uri = getIntent().getData();
            if (uri != null)
                urlToLoad = uri.toString();
        }
        if (urlToLoad == null) {
            finish();
            return;
        }
        if (urlToLoad.startsWith("cloudlink:///")) {
            String status_url_template = "%1$s/v1.0/cloudlink?url=%2$s";
            urlToLoad = String.format(status_url_template, "https://api.service.example:2899", urlToLoad);
        }
        LogHelper.error(TAG, ">>>>> onCreate() >>>>> : " + urlToLoad);
        mViewModel.loadUrl(urlToLoad);
        LogHelper.error(TAG, ">>>>> onCreate() >>>>> : end :");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed: it steps back in page history when possible, or else asks the
        // page to log out, and logoutCallback then finishes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (binding.webView.canGoBack()) {
                binding.webView.goBack();
            } else {
                LogHelper.error(TAG, ">>>>>> onKeyDown : calling : logout >>>>>>>");
                binding.webView.evaluateJavascript("logout();", logoutCallback);
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        LogHelper.error(TAG, ">>>>> onCreate() >>>>> : start :");
        super.onDestroy();
        LogHelper.error(TAG, ">>>>> onCreate() >>>>> : end :");
    }

    private void init() {
        // WebView Settings
        configureWebSettings(binding.webView);

        mLoading = mViewModel.getLoading();
        mLoading.observe(this, (BooleanSingleEvent.LoadingObserver) loading -> {
            if (loading)
                showProgress(false);
            else
                hideProgress();
        });
        mViewModel.getToastMessage().observe(this, (ToastMessage.ToastObserver) message -> toast(message));
        // Each posted URL is loaded straight into the WebView without further processing.
        mViewModel.getLoadUrl().observe(this, (Event.EventObserver<String>) unProcessedUrl -> binding.webView.loadUrl(unProcessedUrl));
    }

    /**
     * JavaScript is needed for both the viewport injection and the logout() call. Wide viewport
     * with overview mode fits the page to the screen width, and pinch zoom works without on-screen
     * zoom buttons. App cache and web database are off while DOM storage stays on, and third-party
     * cookies are accepted for this view.
     */
    private void configureWebSettings(WebView webView) {
        webView.setWebChromeClient(mWebChromeClient);
        webView.setWebViewClient(new MyWebViewClient());
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setAppCacheEnabled(false);
        settings.setDatabaseEnabled(false);

        settings.setDomStorageEnabled(true);
        // This static switch turns off remote debugging for every WebView in the app process, not
        // just this one.
        WebView.setWebContentsDebuggingEnabled(false);
        //Allow third party cookies
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptThirdPartyCookies(webView, true);
    }

    /**
     * Splits a raw query into name and value pairs without URL-decoding. Only the text between the
     * first and second equals sign is kept, so a=b=c maps a to b. A repeated name keeps its last
     * value, so x=1&x=2 maps x to 2.
     */
    private Map<String, String> getQueryMap(String query) {
        String[]            params = query.split("&");
        Map<String, String> map    = new HashMap<String, String>();
        for (String param : params) {
            String[] parts = param.split("=");
            String   name  = parts[0];
            // A parameter may come without a value
            String   value = parts.length > 1 ? parts[1] : "";
            map.put(name, value);
        }
        return map;
    }

    public class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            // The request-based overload funnels into the string one, so both API levels follow
            // the same rules.
            return shouldOverrideUrlLoading(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri        uri   = Uri.parse(url);
            String     query = uri.getQuery();
            LogHelper.error(TAG, ">>>>>> URL got from cloud >>>>>>> :" + url);
            String mURL = url;

            LogHelper.error(TAG, ">>>>>>Buzz URL Query Paramter>>>>>>> :" + query);
            // The parsed query is only used to tell the bare account page apart from that page
            // with parameters.
            Map<String, String> map = StringHelper.isEmptyOrNull(query) ? null : getQueryMap(query);

            //buzz://
            if (mURL.startsWith("buzz://")) {
                binding.webView.evaluateJavascript("logout();", logoutCallback);
                return true;
            }

            if (mURL.startsWith("tel:") || mURL.startsWith("sms:") || mURL.startsWith("smsto:") || mURL.startsWith("mms:") || mURL.startsWith("mmsto:")) {
                // The whole URI goes to ACTION_VIEW, so the receiving app gets the number and any
                // extra parts of the link.
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                view.getContext().startActivity(intent);
                return true;
            }

            if (mURL.startsWith("mailto:")) {
                // MailTo splits the link into recipient, subject, cc and body; a missing cc is
                // passed as null instead of an array.
                MailTo mt    = MailTo.parse(mURL);
                Intent i     = new Intent(Intent.ACTION_SEND);
                i.setType("text/html");  //For All Email Code
                i.putExtra(Intent.EXTRA_EMAIL, new String[]{mt.getTo()});
                i.putExtra(Intent.EXTRA_SUBJECT, mt.getSubject());
                i.putExtra(Intent.EXTRA_CC, mt.getCc() == null ? null : new String[]{mt.getCc()});
                i.putExtra(Intent.EXTRA_TEXT, mt.getBody());
                startActivity(i);
                return true;
            }

            // Matches only when .mp4 ends the whole URL, so a video link followed by a query
            // string loads in the WebView instead.
            if (mURL.endsWith(".mp4")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "video/*");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                view.getContext().startActivity(intent);
                return true;
            }
            else if (mURL.equals("https://account.service.example/") && map == null) {
                finish();
                return true;
            } else {
                // The default returns false, so the WebView loads the URL itself.
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            LogHelper.error(TAG, "XXXX onPageStarted : " + url);
            super.onPageStarted(view, url, favicon);
            // postValue can be called from any thread; the observer in init gets the value on the
            // main thread.
            mLoading.postValue(true);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            LogHelper.error(TAG, "XXXX onPageFinished : " + url);
            super.onPageFinished(view, url);
            mLoading.postValue(false);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            super.onPageCommitVisible(view, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
            // Can be called on older versions of Android
            LogHelper.error(TAG, "XXXX onReceivedError : description: " + description + ", failingUrl: " + failingUrl);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError error) {
            LogHelper.error(TAG, "XXXX onReceivedError new API : description: " + error.getDescription().toString() + ", failingUrl: " + req.getUrl().toString());
            // Subresource failures, such as a missing image, are logged once here; main-frame
            // failures also pass through the legacy overload.
            if (req.isForMainFrame()) {
                onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), req.getUrl().toString());
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            // HTTP error statuses are only logged; whatever page the server returned still shows.
            LogHelper.error(TAG, "XXXX onReceivedError new API : status: " + errorResponse.getStatusCode() + ", reason: " + errorResponse.getReasonPhrase() + ", failingUrl: " + request.getUrl().toString());
        }

    }
}
