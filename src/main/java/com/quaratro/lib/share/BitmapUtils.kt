/*
 * Encodes a bitmap into PNG bytes in memory, for the thumbnail data of share messages.
 */
package com.quaratro.lib.share

import android.graphics.Bitmap

import java.io.ByteArrayOutputStream

class BitmapUtils {
    companion object {
        /**
         * 图像数据转成二进制
         */
        fun bmpToByteArray(bmp: Bitmap, needRecycle: Boolean): ByteArray? {

            val output = ByteArrayOutputStream()
            bmp.compress(Bitmap.CompressFormat.PNG, 100, output)

            if (needRecycle) {
                // Recycling happens only after compress, because a recycled bitmap has no pixels
                // left; callers passing true must not use the bitmap again.
                bmp.recycle()
            }
            val result = output.toByteArray()
            try {
                output.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return result
        }
    }
}
