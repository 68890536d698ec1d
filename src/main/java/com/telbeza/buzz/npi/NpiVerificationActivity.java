package com.telbeza.buzz.npi;

import android.content.Context;
import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.lifecycle.ViewModelProvider;

import com.telbeza.buzz.BaseActivity;
import com.telbeza.buzz.BooleanSingleEvent;
import com.telbeza.buzz.Event;
import com.telbeza.buzz.ToastMessage;
import com.telbeza.buzz.databinding.ActivityNpiVerificationBinding;
import com.telbeza.buzz.utils.LogHelper;
import com.telbeza.buzz.utils.ProfileManager;
import com.telbeza.buzz.utils.StringHelper;
import com.telbeza.buzz.utils.WebViewModel;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class NpiVerificationActivity extends BaseActivity {

    /**
     * Uses the runtime class's simple name, so a subclass would log under its own name.
     */
    private final String TAG = this.getClass().getSimpleName();
    private ActivityNpiVerificationBinding binding;
    private WebViewModel mViewModel;
    /**
     * Package-private and assigned in init from the view model's loading event; it stays null
     * until onCreate runs.
     */
    BooleanSingleEvent mLoading;

    /**
     * Helper function to start the activity
     *
     * @param packageContext The context of the app
     */
    public static void startNpiVerification(Context packageContext) {
        // Uri.Builder percent-encodes each query value, and the profile values are read at call
        // time, so a change to the profile later does not affect a screen that is already open.
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https")
                .authority("myaccount.company.example")
                .appendPath("buzz")
                .appendQueryParameter("src", "Android".toLowerCase())
                .appendQueryParameter("appkey", "buzz")
                .appendQueryParameter("uid", ProfileManager.getUserId())
                .appendQueryParameter("firstname", ProfileManager.getUser().getFirstName())
                .appendQueryParameter("lastname", ProfileManager.getUser().getLastName());

        // The extra key must match the one onCreate reads back; the other two launchers use the
        // same key.
        String encodedUrl = builder.build().toString();
        Intent intent = new Intent(packageContext, NpiVerificationActivity.class);
        intent.putExtra("EXTRA_KEY_URL", encodedUrl);
        packageContext.startActivity(intent);
    }

    /**
     * Start activity to get the phone numbner
     *
     * @param packageContext context of the app
     */
    public static void startGetPhoneNumberActivity(Context packageContext) {
        // Same host and parameters as startNpiVerification, but with an extra path segment and
        // without the first and last name.
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https")
                .authority("myaccount.company.example")
                .appendPath("buzz")
                .appendPath("get-phone-number")
                .appendQueryParameter("src", "Android".toLowerCase())
                .appendQueryParameter("appkey", "buzz")
                .appendQueryParameter("uid", ProfileManager.getUserId());


        String encodedUrl = builder.build().toString();
        Intent intent = new Intent(packageContext, NpiVerificationActivity.class);
        intent.putExtra("EXTRA_KEY_URL", encodedUrl);
        packageContext.startActivity(intent);
    }


    // Opens the page for setting specialty interests
    public static void startMedAlertSpecialtyInterestsActivity(Context packageContext) {
        // Targets a different host, and its parameter names (Email, BuzzUserId, Os) differ from
        // the other two launchers, so these launchers cannot share one builder.
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https")
                .authority("www.company.example")
                .appendPath("specialty")
                .appendPath("MedAlertInterests.aspx")
                .appendQueryParameter("Email", ProfileManager.getUserEmailId())
                .appendQueryParameter("BuzzUserId", ProfileManager.getUserId())
                .appendQueryParameter("Os", "Android".toLowerCase())
                .appendQueryParameter("appkey", "buzz");


        String encodedUrl = builder.build().toString();
        Intent intent = new Intent(packageContext, NpiVerificationActivity.class);
        intent.putExtra("EXTRA_KEY_URL", encodedUrl);
        packageContext.startActivity(intent);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        // The binding is inflated before setContentView, and ViewModelProvider(this) keeps the
        // same WebViewModel across configuration changes.
        binding = ActivityNpiVerificationBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        mViewModel = new ViewModelProvider(this).get(WebViewModel.class);

        // init runs first so the WebView client and the observers are in place before the URL is
        // handed to the view model.
        init();

        // A launch without the extra gives null here, and that null goes to loadUrl unchanged.
        String url = getIntent().getStringExtra("EXTRA_KEY_URL");
        LogHelper.error(TAG, ">>>>> onCreate() >>>>> : " + url);
        mViewModel.loadUrl(url);

    }

    private void init() {

        binding.webView.setWebViewClient(new MyWebViewClient());

        WebSettings ws = binding.webView.getSettings();
        // JavaScript is enabled so that scripted pages work inside the WebView.
        ws.setJavaScriptEnabled(true);
        ws.setLoadsImagesAutomatically(true);


        mLoading = mViewModel.getLoading();
        // Maps the loading flag onto the progress indicator: true shows it, false hides it.
        mLoading.observe(this, (BooleanSingleEvent.LoadingObserver) loading -> {
            if (loading)
                showProgress(false);
            else
                hideProgress();
        });

         mViewModel.getToastMessage().observe(this, (ToastMessage.ToastObserver) this::toast);

        mViewModel.getLoadUrl().observe(this, (Event.EventObserver<String>) aLoadUrl -> binding.webView.loadUrl(aLoadUrl));

    }

    /**
     * Splits on "&" and then on the first "=" only, so "a=1&b=x=y&c" gives a→"1", b→"x=y", c→"".
     * When a name repeats, the last value wins. The caller only passes non-empty strings, so the
     * map always holds at least one entry.
     */
    private static Map<String, String> getQueryMap(String query) {
        String[] params = query.split("&");
        Map<String, String> map = new HashMap<String, String>();
        for (String param : params) {
            String[] pair = param.split("=", 2);
            String name = pair[0];
            // a parameter without "=" gets an empty value
            String value = pair.length > 1 ? pair[1] : "";
            map.put(name, value);
        }
        return map;
    }

    /**
     * An inner (non-static) class so it can call the activity's finish and startActivity.
     */
    public class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {

            Uri uri = Uri.parse(url);
            // getQuery returns null when the URL has no query, and the map then stays null; both
            // branches below rely on that.
            String query = uri.getQuery();
            LogHelper.error(TAG, ">>>>>> URL got from cloud >>>>>>> :" + url);

            LogHelper.error(TAG, ">>>>>>Buzz URL Query Paramter>>>>>>> :" + query);

            Map<String, String> map = null;
            if (!StringHelper.isEmptyOrNull(query)) {
                map = getQueryMap(query);
            }

            if (!url.startsWith("buzz://")) {

                // Only the URL's prefix is compared, so the scheme must be lowercase to match.
                // NEW_TASK is set because the intent is started from the WebView's context, not
                // directly from the activity.
                if (url.startsWith("tel:") || url.startsWith("sms:") || url.startsWith("smsto:") || url.startsWith("mms:") ||
                        url.startsWith("mmsto:")) {

                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    view.getContext().startActivity(intent);

                    return true;

                } else if (url.startsWith("mailto:")) {

                    // The Cc extra becomes a one-element array only when the mailto link has a Cc.
                    // This intent is started from the activity, so it needs no NEW_TASK flag.
                    MailTo mt = MailTo.parse(url);
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("text/html");
                    i.putExtra(Intent.EXTRA_EMAIL,
                            new String[]{mt.getTo()});
                    i.putExtra(Intent.EXTRA_SUBJECT, mt.getSubject());
                    i.putExtra(Intent.EXTRA_CC, mt.getCc() == null ? null : new String[]{mt.getCc()});
                    i.putExtra(Intent.EXTRA_TEXT, mt.getBody());

                    startActivity(i);
                    return true;


                } else if (url.endsWith(".mp4")) {

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(uri, "video/*");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    view.getContext().startActivity(intent);

                    return true;


                } else if(url.equals("https://myaccount.company.example/") && map == null){
                    finish();
                    return true;
                }

                // otherwise let the WebView load it
                return super.shouldOverrideUrlLoading(view, url);

            } else {
                //Obtain query parameters

                if (map == null) {
                    finish();
                    return true;
                }
                if (map.isEmpty()) {
                    finish();
                    return true;
                }

                // The parameters are only logged here, and then the screen closes.
                Set<String> set = map.keySet();

                for (String parameterName : set) {
                    String parameterValue = map.get(parameterName);
                    LogHelper.error(TAG, ">>>>>> Name >>>>>>> :" + parameterName);
                    LogHelper.error(TAG, ">>>>>> Value >>>>>>> :" + parameterValue);
                }
                finish();
                return true;
            }
        }
    }

}
