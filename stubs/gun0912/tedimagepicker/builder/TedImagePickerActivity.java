/*
 * Stand-in for TedImagePicker (gun0912.tedimagepicker.builder): the invisible activity that starts
 * the system's image picker for TedImagePicker and hands the result to its listener (see there).
 * It must be registered in the app's manifest.
 */
package gun0912.tedimagepicker.builder;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import gun0912.tedimagepicker.builder.listener.OnMultiSelectedListener;

/**
 * Launches the picker only on first creation, not after recreation, and finishes when no picker
 * app exists. On return, the listener stored under this request number is taken out of
 * TedImagePicker's shared map, and the chosen URIs are read from the clip data or else from the
 * single data URI. They are cut to the max count before the listener is called.
 */
public class TedImagePickerActivity extends Activity {
    static final String EXTRA_REQUEST = "tedimagepicker.request";
    static final String EXTRA_MAX_COUNT = "tedimagepicker.maxCount";
    static final String EXTRA_MAX_COUNT_MESSAGE = "tedimagepicker.maxCountMessage";
    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT)
                    .setType("image/*")
                    .addCategory(Intent.CATEGORY_OPENABLE)
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            try {
                startActivityForResult(pick, REQUEST_PICK);
            } catch (android.content.ActivityNotFoundException e) {
                finishWith(null);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK) {
            finishWith(resultCode == RESULT_OK ? data : null);
        }
    }

    /** Tells the listener the images in data (if any), at most the max count, and finishes. */
    private void finishWith(Intent data) {
        int request = getIntent().getIntExtra(EXTRA_REQUEST, 0);
        OnMultiSelectedListener listener;
        synchronized (TedImagePicker.LISTENERS) {
            listener = TedImagePicker.LISTENERS.get(request);
            TedImagePicker.LISTENERS.remove(request);
        }
        List<Uri> uris = new ArrayList<>();
        if (data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    if (clip.getItemAt(i).getUri() != null) {
                        uris.add(clip.getItemAt(i).getUri());
                    }
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
        }
        int max = getIntent().getIntExtra(EXTRA_MAX_COUNT, Integer.MAX_VALUE);
        if (uris.size() > max) {
            String message = getIntent().getStringExtra(EXTRA_MAX_COUNT_MESSAGE);
            if (!TextUtils.isEmpty(message)) {
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
            }
            uris = new ArrayList<>(uris.subList(0, max));
        }
        if (listener != null && !uris.isEmpty()) {
            listener.onSelected(uris);
        }
        finish();
    }
}
