package com.app.youzhuang.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object ImageUtil {

    /**
     * Width and height of the image file, read without decoding its pixels; [0, 0] when the path
     * is null or not an image.
     */
    fun getWidthHeight(path: String?): IntArray {
        if (path == null) return intArrayOf(0, 0)
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        // With inJustDecodeBounds this returns no bitmap and only fills outWidth/outHeight. When
        // decoding fails they are -1, which coerceAtLeast turns into 0.
        BitmapFactory.decodeFile(path, options)
        return intArrayOf(options.outWidth.coerceAtLeast(0), options.outHeight.coerceAtLeast(0))
    }

    /**
     * Height over width of the image file, so a long screenshot gives a large ratio; 0 when the
     * size cannot be read.
     */
    fun getImageRatio(path: String): Float {
        val size = getWidthHeight(path)
        // A zero width skips the division. For example, 1080 x 5400 gives 5.0.
        return if (size[0] == 0) 0f else size[1].toFloat() / size[0].toFloat()
    }

    /**
     * Scales the bitmap to exactly [width] x [height].
     */
    fun resizeImage(bitmap: Bitmap, width: Int, height: Int): Bitmap {
        val matrix = Matrix()
        // Each axis is scaled on its own, so the aspect ratio is not kept: 200 x 100 to 100 x 100
        // scales by 0.5 and 1.0.
        matrix.postScale(width.toFloat() / bitmap.width, height.toFloat() / bitmap.height)
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    /**
     * Writes the bitmap as a full-quality JPEG to a new file in the temporary folder (the app's
     * cache on a device) and returns its path.
     */
    @Throws(IOException::class)
    fun saveBitmapBackPath(bitmap: Bitmap): String {
        // Each call creates a new, uniquely named file, and nothing here deletes it.
        val file = File.createTempFile("long_", ".jpg")
        // use closes the stream even when compress throws.
        FileOutputStream(file).use {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)
        }
        return file.absolutePath
    }
}
