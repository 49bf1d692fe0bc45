/*
 * Turns image sources into Bitmap objects and masks one into a circle. The from overloads decode a
 * byte array, read a content Uri or File through the content resolver, or render a Drawable.
 * getBitmapFromURL downloads and decodes over HTTP, and getCroppedBitmap masks a bitmap to a
 * circle. The object holds no state, so its methods can be called in any order.
 */
package com.app.youzhuang.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.provider.MediaStore

import androidx.core.graphics.drawable.DrawableCompat

import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

object BitmapUtils {

    fun from(bytes: ByteArray): Bitmap {
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }

    @Throws(IOException::class)
    fun from(context: Context, path: Uri): Bitmap {
        return MediaStore.Images.Media.getBitmap(context.contentResolver, path)
    }

    fun from(source: Drawable): Bitmap {
        var drawable = source
        // below Lollipop the drawable is wrapped and mutated first
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            drawable = DrawableCompat.wrap(drawable).mutate()
        }

        // try to get bitmap directly
        if (drawable is BitmapDrawable) {
            // A BitmapDrawable already holds a bitmap, so it is returned as is and no canvas is
            // drawn.
            return drawable.bitmap
        }

        // we have to create empty bitmap and assign it to the canvas
        val bitmap = Bitmap.createBitmap(
            drawable.intrinsicWidth,
            drawable.intrinsicHeight,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        // Bounds must match the canvas, or the drawable draws at whatever bounds it had, so the
        // bitmap could stay blank or only partly filled.
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

    @Throws(IOException::class)
    fun from(
        context: Context,
        source: File
    ): Bitmap? {
        return MediaStore.Images.Media.getBitmap(context.contentResolver, Uri.fromFile(source))
    }


    /**
     * Blocks while connecting and reading, so it must be called off the main thread. It returns
     * null for a malformed URL or any other IOException, and also when the stream cannot be
     * decoded.
     */
    fun getBitmapFromURL(urlPath: String): Bitmap? {
        return try {
            val url = URL(urlPath)
            val connection: HttpURLConnection = url.openConnection() as HttpURLConnection
            connection.setDoInput(true)
            connection.connect()
            val input = connection.inputStream
            BitmapFactory.decodeStream(input)
        } catch (e: IOException) {
            null
        }
    }

    fun getCroppedBitmap(bitmap: Bitmap): Bitmap {
        val output = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        val paint = Paint()
        val rect = Rect(0, 0, bitmap.width, bitmap.height)
        paint.isAntiAlias = true
        // Clearing to fully transparent keeps every pixel outside the circle transparent in the
        // result.
        canvas.drawARGB(0, 0, 0, 0)
        paint.color = -0xbdbdbe
        canvas.drawCircle(
            (bitmap.width / 2).toFloat(),
            (bitmap.height / 2).toFloat(),
            (bitmap.width / 2).toFloat(),
            paint
        )
        // SRC_IN keeps bitmap pixels only where the circle was drawn; for a 200 by 200 bitmap the
        // circle is centred at 100,100 with radius 100, touching all four edges.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(bitmap, rect, rect, paint)
        return output
    }


}
