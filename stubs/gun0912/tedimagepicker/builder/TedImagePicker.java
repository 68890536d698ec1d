/*
 * Stand-in for TedImagePicker (gun0912.tedimagepicker.builder): lets the user pick several images.
 * The library's own gallery isn't served; this hands the choice to the system's picker
 * (ACTION_GET_CONTENT for image/* with EXTRA_ALLOW_MULTIPLE), started from a small invisible
 * activity (TedImagePickerActivity, registered in the app's manifest). The listener gets the
 * chosen images, at most max of them (the max message is shown if more were chosen); nothing is
 * told if the user picks none. The system picker has no camera tile, so showCameraTile is only kept.
 */
package gun0912.tedimagepicker.builder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

import gun0912.tedimagepicker.builder.listener.OnMultiSelectedListener;

public class TedImagePicker {
    /** Listeners of pickers in progress, by request; read by TedImagePickerActivity. */
    static final SparseArray<OnMultiSelectedListener> LISTENERS = new SparseArray<>();
    private static int sNextRequest = 1;

    private final Context mContext;
    private boolean mShowCameraTile = true;
    private int mMaxCount = Integer.MAX_VALUE;
    private String mMaxCountMessage;

    private TedImagePicker(Context context) {
        mContext = context;
    }

    public static TedImagePicker with(Context context) {
        return new TedImagePicker(context);
    }

    public TedImagePicker showCameraTile(boolean show) {
        mShowCameraTile = show;
        return this;
    }

    /** At most maxCount images; maxCountMessage is shown when more are chosen. */
    public TedImagePicker max(int maxCount, String maxCountMessage) {
        mMaxCount = maxCount;
        mMaxCountMessage = maxCountMessage;
        return this;
    }

    public void startMultiImage(OnMultiSelectedListener listener) {
        int request;
        synchronized (LISTENERS) {
            request = sNextRequest++;
            LISTENERS.put(request, listener);
        }
        Intent intent = new Intent(mContext, TedImagePickerActivity.class)
                .putExtra(TedImagePickerActivity.EXTRA_REQUEST, request)
                .putExtra(TedImagePickerActivity.EXTRA_MAX_COUNT, mMaxCount)
                .putExtra(TedImagePickerActivity.EXTRA_MAX_COUNT_MESSAGE, mMaxCountMessage);
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }
}
