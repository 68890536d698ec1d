/*
 * Starts the barcode reader activity for scanning and renders a string into a QR code bitmap. Both
 * are companion functions that share no state.
 */
package com.telbeza.buzz.users

import android.graphics.Bitmap
import android.graphics.Color
import androidx.core.content.ContextCompat
import com.google.zxing.BarcodeFormat
import com.google.zxing.WriterException
import com.google.zxing.common.BitMatrix
import com.google.zxing.qrcode.QRCodeWriter
import com.telbeza.buzz.App
import com.telbeza.buzz.BaseActivity
import com.telbeza.buzz.R
import com.telbeza.buzz.utils.LogHelper
import com.notbytes.barcode_reader.BarcodeReaderActivity

class QrHelper {

    companion object {
        private const val TAG = "QrViewModel"

        /**
         * The scan result returns to this activity's onActivityResult with request code 1018, so
         * that activity must match on the same code.
         */
        fun scanQr(activity: BaseActivity) {
            activity.startActivityForResult(
                BarcodeReaderActivity.getLaunchIntent(
                    activity,
                    true,
                    false
                ),
                1018
            )
        }

        /**
         * Returns null, after logging the message, when encoding throws WriterException.
         */
        fun generateQr(content: String): Bitmap? {
            val qrCodeWriter = QRCodeWriter()
            return try {
                val wh = 512
                val bitMatrix: BitMatrix =
                    qrCodeWriter.encode(content, BarcodeFormat.QR_CODE, wh, wh)
                // The bitmap size comes from the matrix rather than from wh, so the bitmap matches
                // whatever size the writer returns.
                val width: Int = bitMatrix.width
                val height: Int = bitMatrix.height
                // RGB_565 stores 16 bits per pixel with no alpha, which is enough for two opaque
                // colors.
                val bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
                for (x in 0 until width) {
                    for (y in 0 until height) {
                        bmp.setPixel(
                            x,
                            y,
                            if (bitMatrix[x, y]) Color.BLACK else ContextCompat.getColor(App.getInstance(), R.color.gray_900)
                        )
                    }
                }
                bmp
            } catch (e: WriterException) {
                LogHelper.error(TAG, e.message)
                null
            }
        }
    }
}
