/*
 * Resizes bitmaps by one uniform factor so the aspect ratio is kept. The factor is the smaller of
 * the width and height ratios, so the result fits inside both targets. zoomBitmapTo always applies
 * that factor, so it can shrink or enlarge. zoomBitmapToMax applies it only when the factor is
 * below 1. Both public methods go through getZoomScale and then zoomBitmapByScale.
 */
package com.xh.response.libcommon.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint

object BitmapUtils {

    @JvmStatic
    fun zoomBitmapTo(bitmap: Bitmap, targetWidth: Int, targetHeight: Int = Int.MAX_VALUE): Bitmap {
        val width = bitmap.width
        val height = bitmap.height
        val scale = getZoomScale(targetWidth, targetHeight, width, height)
        return zoomBitmapByScale(bitmap, scale)
    }

    @JvmStatic
    fun zoomBitmapToMax(bitmap: Bitmap, maxWidth: Int = Int.MAX_VALUE, maxHeight: Int = Int.MAX_VALUE): Bitmap {
        val width = bitmap.width
        val height = bitmap.height
        val scale = getZoomScale(maxWidth, maxHeight, width, height)
        // Only shrinks. For example, a 1000x500 bitmap with a maximum of 800x800 gives min(0.8,
        // 1.6) = 0.8, so the result is 800x400. A bitmap already inside the limits comes back as
        // the same instance.
        return if (scale < 1) {
            zoomBitmapByScale(bitmap, scale)
        } else {
            bitmap
        }
    }

    /**
     * Returns the smaller of the width and height ratios, or 1 when the size already matches the target.
     */
    fun getZoomScale(targetWidth: Int, targetHeight: Int, width: Int, height: Int): Float {
        var scale = 1.0f
        // The factor is 1 only when both sizes match exactly. A bitmap that matches on one side
        // still gets the ratio of the other side.
        if (targetWidth != width || targetHeight != height) {
            val scaleW = targetWidth * 1.0f / width
            val scaleH = targetHeight * 1.0f / height
            scale = minOf(scaleW, scaleH)
        }

        return scale
    }

    /**
     * @param bm      bitmap
     * @param scale 需要缩放的倍数
     */
    private fun zoomBitmapByScale(bm: Bitmap, scale: Float): Bitmap {
        // A factor of exactly 1 returns the input itself, not a copy.
        if (scale == 1.0f) {
            return bm
        } else {
            val width = bm.width
            val height = bm.height
            val matrix = Matrix()
            matrix.postScale(scale, scale, 0f, 0f)
            // A bitmap can report a null config. RGB_565 is used in that case, so createBitmap
            // gets a valid config.
            var bitmapConfig = bm.config
            if (bitmapConfig == null) bitmapConfig = Bitmap.Config.RGB_565
            // The new size is truncated toward zero. The source bitmap is not recycled here.
            val bitmap = Bitmap.createBitmap((width * scale).toInt(), (height * scale).toInt(), bitmapConfig)
            val canvas = Canvas(bitmap)
            canvas.drawBitmap(bm, matrix, Paint())
            return bitmap
        }
    }
}
