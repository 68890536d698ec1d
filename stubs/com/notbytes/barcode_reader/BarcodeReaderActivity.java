/*
 * Stand-in for barcode-reader (com.notbytes.barcode_reader): the activity that scans a barcode
 * with the camera. A camera scanner is a device that isn't here, so this activity finishes at
 * once with RESULT_CANCELED, as when the user backs out of the scanner. It must be registered in
 * the app's manifest.
 */
package com.notbytes.barcode_reader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class BarcodeReaderActivity extends Activity {

    /** The result extra with the scanned code's text (the barcode's raw value). */
    public static String KEY_CAPTURED_RAW_BARCODE = "key_captured_raw_barcode";

    /** The Intent that starts the scanner; the two scanner options have no effect here. */
    public static Intent getLaunchIntent(Context context, boolean autoFocus, boolean useFlash) {
        return new Intent(context, BarcodeReaderActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
