/*
 * Helpers that load, scale, rotate, combine and encode Bitmaps, and write them as JPEG files
 * either under the app cache or under AppConst.PHOTO_FOLDER. The main photo path is
 * String.scalePhoto: rotateImage decodes the file and applies its EXIF rotation, resize shrinks it
 * when checkFileSizeToResize finds the file over 1 MB, and saveBitmap writes it into the folder
 * from getTemplateFolder. Several helpers recycle the bitmap they are given, so callers must use
 * only the returned bitmap afterwards. File names default to timestamps, so two saves in the same
 * millisecond or second overwrite each other.
 */
package com.app.youzhuang.extensions

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.ImageDecoder
import android.media.ExifInterface
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.text.format.DateFormat
import android.util.Base64
import android.util.Log

import com.bumptech.glide.load.resource.bitmap.TransformationUtils

import java.io.BufferedOutputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.Date

/**
 * The ratio comes from the width whenever the width is over its limit, otherwise from the height,
 * keeping the aspect ratio. Example: 3200x1200 with defaults gives ratio 2, so the result is
 * 1600x600. The receiver is recycled only when a new bitmap is created; otherwise it is returned
 * as is.
 */
fun Bitmap.scaleAndRecycleIfNeeded(maxWidth: Int = 1600,
                                   maxHeight: Int = 1200): Bitmap {
    var bitmap = this
    if (bitmap.width > maxWidth || bitmap.height > maxHeight) {
        val ratio = if (bitmap.width > maxWidth) (bitmap.width.toFloat() / maxWidth.toFloat()) else
            (bitmap.height.toFloat() / maxHeight.toFloat())

        val new = Bitmap.createScaledBitmap(bitmap, (bitmap.width / ratio).toInt(),
                (bitmap.height / ratio).toInt(), false)

        bitmap.recycle()
        bitmap = new
    }
    return bitmap
}

/**
 * Always writes JPEG; ext only changes the file name. With a context the file goes to cacheDir,
 * otherwise to AppConst.PHOTO_FOLDER, which is created first. The receiver is recycled after
 * writing, so it must not be drawn or saved again.
 */
@Throws(IOException::class)
fun Bitmap.saveToFileAndRecycle(context: Context? = null,
                                fileName: String? = null,
                                ext: String = "jpg",
                                quality: Int = 90): String {
    val fileNameWithoutExtension = if (fileName.isNullOrEmpty()) System.currentTimeMillis().toString() else fileName
    val path: String = if (context != null) {
        context.cacheDir.toString() + "/" + fileNameWithoutExtension + "." + ext
    } else {
        val dir = AppConst.PHOTO_FOLDER
        File(dir).mkdirs()
        dir + "/" + fileNameWithoutExtension + "." + ext
    }
    FileOutputStream(path).use {
        compress(Bitmap.CompressFormat.JPEG, quality, it);
    }
    recycle()
    return path!!
}

/**
 * Same path and naming rules as saveToFileAndRecycle, but the bitmap stays usable, so the caller
 * owns recycling it.
 */
@Throws(IOException::class)
fun Bitmap.saveToFileNotRecycle(context: Context? = null,
                                fileName: String? = null,
                                ext: String = "jpg",
                                quality: Int = 90): String {
    val fileNameWithoutExtension = if (fileName.isNullOrEmpty()) System.currentTimeMillis().toString() else fileName
    val path: String = if (context != null) {
        context.cacheDir.toString() + "/" + fileNameWithoutExtension + "." + ext
    } else {
        val dir = AppConst.PHOTO_FOLDER
        File(dir).mkdirs()
        dir + "/" + fileNameWithoutExtension + "." + ext
    }
    FileOutputStream(path).use {
        compress(Bitmap.CompressFormat.JPEG, quality, it);
    }
    return path!!
}

/**
 * PNG is lossless, so the quality value has no effect; Base64.DEFAULT output contains line breaks,
 * which decodeBase64 accepts.
 */
fun Bitmap.encodeBase64(): String {
    val stream = ByteArrayOutputStream()
    compress(Bitmap.CompressFormat.PNG, 90, stream)
    return Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT)
}

/**
 * Reverses encodeBase64: Base64 text to bytes, then bytes to a decoded image.
 */
fun String.decodeBase64(): Bitmap {
    val encodeByte = Base64.decode(this, Base64.DEFAULT)
    return BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.size)
}

/**
 * Throws NullPointerException when the resource cannot be decoded as a bitmap, instead of
 * returning null.
 */
fun getImageBitmap(resource: Resources, id: Int): Bitmap =
        BitmapFactory.decodeResource(resource, id) ?: throw NullPointerException()

/**
 * The frame is stretched to the image size and drawn after the image, so only the frame's
 * transparent areas show the image. The RGB_565 result has no alpha channel.
 */
fun combineImages(frame: Bitmap, image: Bitmap): Bitmap {
    val frameScaled = Bitmap.createScaledBitmap(frame, image.width, image.height, true)
    val bmOverlay = Bitmap.createBitmap(frameScaled.width, frameScaled.height, Bitmap.Config.RGB_565)
    val canvas = Canvas(bmOverlay)
    canvas.drawBitmap(image, 0f, 0f, null)
    canvas.drawBitmap(frameScaled, 0f, 0f, null)
    frameScaled.recycle()
    Runtime.getRuntime().gc()
    return bmOverlay
}

@Throws(IOException::class)
fun Uri.toBitmap(context: Context): Bitmap {
    val contentResolver = context.contentResolver
    // API 29 and later decode through ImageDecoder; older versions use
    // MediaStore.Images.Media.getBitmap.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        ImageDecoder.decodeBitmap(ImageDecoder.createSource(contentResolver, this))
    else
        MediaStore.Images.Media.getBitmap(contentResolver, this)
}

/**
 * Inserts the bitmap into the shared MediaStore image collection under the title "Title" and
 * parses the returned string into a Uri.
 */
fun Bitmap.toUri(context: Context): Uri {
    val bytes = ByteArrayOutputStream()
    compress(Bitmap.CompressFormat.JPEG, 100, bytes)
    val path: String = MediaStore.Images.Media.insertImage(context.contentResolver, this, "Title", null)
    return Uri.parse(path)
}

/**
 * The name depends only on index, so calling again with the same index overwrites the earlier file
 * in the temp folder. The decoded bitmap is recycled, and the path is returned even if writing
 * failed, because saveBitmap only prints errors.
 */
fun String.scalePhoto(context: Context,
                      index: Int): String {

    val fileName = String.format("%s/" + index + "_photo.jpg", getTemplateFolder(context))
    var bitmap = rotateImage(this)
    if (this.checkFileSizeToResize()) bitmap = resize(bitmap, 600)
    saveBitmap(bitmap, fileName, 100)
    bitmap.recycle()

    return fileName
}

/**
 * Same steps as the indexed version, but names the file with the current time in milliseconds.
 */
fun String.scalePhoto(context: Context): String {

    val fileName = String.format("%s/" + "${System.currentTimeMillis()}" + ".jpg", getTemplateFolder(context))
    var bitmap = rotateImage(this)

    if (this.checkFileSizeToResize()) bitmap = resize(bitmap, 600)
    saveBitmap(bitmap, fileName, 100)
    bitmap.recycle()

    return fileName
}

/**
 * Example: 1,572,864 bytes is 1536 KB, which is over 1024, so true. A file of exactly 1 MB gives
 * 1024 and false; a missing file has length 0 and gives false.
 */
fun String.checkFileSizeToResize(): Boolean {
    val file = File(this)
    val fileSizeInKB: Int = (file.length() / 1024).toInt()
    return fileSizeInKB > 1024
}

/**
 * Creates cacheDir/temp when absent and returns its path without a trailing slash.
 */
fun getTemplateFolder(context: Context): String {

    File(String.format("%s/temp", context.cacheDir)).mkdirs()
    return String.format("%s/temp", context.cacheDir)
}


/**
 * Scales so the shorter side becomes maxSize, keeping the aspect ratio, and can enlarge small
 * images. Example: 4000x3000 with maxSize 600 gives ratio 5 and 800x600. The input is recycled
 * whenever a scaled copy is made.
 */
fun resize(bitmap: Bitmap, maxSize: Int): Bitmap {
    var image = bitmap
    if (image.width != maxSize || image.height != maxSize) {
        val ratio: Float =
                Math.min(
                        image.width,
                        image.height
                ).toFloat() / maxSize.toFloat()
        val newWidth = (image.width / ratio).toInt()
        val newHeight = (image.height / ratio).toInt()
        val tmp = Bitmap.createScaledBitmap(image, newWidth, newHeight, false)
        image.recycle()
        image = tmp

    }
    return image
}


/**
 * Returns true whenever no exception is thrown, without checking what compress returned; any
 * exception is printed and gives false.
 */
fun Bitmap.saveBitmap(path: String): Boolean? {
    try {
        val out = FileOutputStream(File(path))
        compress(Bitmap.CompressFormat.JPEG, 100, out);
        return true
    } catch (e: FileNotFoundException) {
        e.printStackTrace();
    } catch (e: IllegalStateException) {
        e.printStackTrace();
    } catch (e: Exception) {
        e.printStackTrace();
    }
    return false;
}


/**
 * Writes into PHOTO_FOLDER under fileName, overwriting an existing file, and returns "" when
 * creating the folder or the file throws.
 */
@Throws(IOException::class)
fun Bitmap.saveBitmapBackPath(fileName: String, quality: Int = 100): String? {
    val folder = AppConst.PHOTO_FOLDER + "/"
    var file = File(folder)
    if (!file.exists()) {
        try {
            file.mkdirs()
        } catch (e: Exception) {
            return ""
        }
    }
    file = File(folder + fileName)

    if (!file.exists()) {
        try {
            file.createNewFile()
        } catch (e: Exception) {
            return ""
        }
    }
    val stringdata = BufferedOutputStream(FileOutputStream(file))
    compress(Bitmap.CompressFormat.JPEG, quality, stringdata)
    stringdata.flush()
    stringdata.close()
    return file.absolutePath.toString()
}

@Throws(IOException::class)
fun Bitmap.saveBitmapBackPath(quality: Int = 100): String? {
    val folder = AppConst.PHOTO_FOLDER + "/"
    var file = File(folder)
    if (!file.exists()) {
        try {
            file.mkdirs()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    // The hh pattern is 12-hour, so saves in the same second, or twelve hours apart, get the same
    // name and overwrite each other.
    val fileName = DateFormat.format("yyyy-MM-dd_hh:mm:ss", Date()).toString() + "." + "jpeg"
    file = File(folder + fileName)
    if (!file.exists()) {
        file.createNewFile()
    }
    val stringdata = BufferedOutputStream(FileOutputStream(file))
    compress(Bitmap.CompressFormat.JPEG, quality, stringdata)
    stringdata.flush()
    stringdata.close()
    return file.absolutePath.toString()
}

/**
 * Errors are only printed, so callers cannot tell that the file was not written.
 */
fun saveBitmap(bitmap: Bitmap, path: String, quality: Int) {
    try {
        val out = FileOutputStream(File(path))
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)
    } catch (e: FileNotFoundException) {
        e.printStackTrace()
    } catch (e: IllegalStateException) {
        e.printStackTrace()
    }
}


/**
 * Decodes the full-size image; if reading EXIF or rotating fails, the unrotated bitmap is
 * returned.
 */
fun rotateImage(pathFile: String): Bitmap {
    var bitmap: Bitmap = BitmapFactory.decodeFile(pathFile)
    try {
        bitmap = rotateImageIfRequired( bitmap, pathFile)
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return bitmap
}

/**
 * Handles only the 90, 180 and 270 degree EXIF values; flipped orientations or a missing tag
 * return img unchanged.
 */
@Throws(IOException::class)
fun rotateImageIfRequired(img: Bitmap, path: String): Bitmap {
    val ei = ExifInterface(path)
    val orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
    return when (orientation) {
        ExifInterface.ORIENTATION_ROTATE_90 -> TransformationUtils.rotateImage(img, 90)
        ExifInterface.ORIENTATION_ROTATE_180 -> TransformationUtils.rotateImage(img, 180)
        ExifInterface.ORIENTATION_ROTATE_270 -> TransformationUtils.rotateImage(img, 270)
        else -> img
    }
}

/**
 * Picks the smaller rounded side ratio, so neither side drops below its requested size. Example:
 * 4000x3000 with 800x800 gives height 3.75→4 and width 5, so 4.
 */
fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
    val height = options.outHeight
    val width = options.outWidth
    var inSampleSize = 1

    if (height > reqHeight || width > reqWidth) {
        val heightRatio = Math.round(height.toFloat() / reqHeight)
        var widthRatio = Math.round(width.toFloat() / reqWidth)

        // use the smaller of the two ratios
        if (heightRatio < widthRatio) {
            widthRatio = heightRatio
        }

        inSampleSize = widthRatio
    }

    return inSampleSize
}

/**
 * First pass reads only the bounds into options, second pass decodes with the computed sample
 * size; returns null if the file cannot be decoded.
 */
fun String.getSmallBitmap(w: Int, h: Int): Bitmap? {
    val options = BitmapFactory.Options()
    options.inJustDecodeBounds = true
    BitmapFactory.decodeFile(this, options)

    options.inSampleSize = calculateInSampleSize(options, w, h)

    options.inJustDecodeBounds = false

    var bmp = BitmapFactory.decodeFile(this, options)

    return bmp


}

/**
 * Writes to a timestamp name in the cache temp folder, while the check below creates PHOTO_FOLDER.
 * The JPEG is compressed into memory first and then copied to the file.
 */
fun Bitmap.saveBitmap(context: Context,
                      quality: Int = 75): String? {
    val fileName = String.format("%s/" + "${System.currentTimeMillis()}" + ".jpg", getTemplateFolder(context))
    var stream: BufferedOutputStream

    val byteArrayOutputStream = ByteArrayOutputStream()
    val file = File(fileName)

    try {
        if (!File(AppConst.PHOTO_FOLDER).exists()) {
            File(AppConst.PHOTO_FOLDER).mkdirs()
        }
        file.createNewFile()
        stream = BufferedOutputStream(FileOutputStream(file))
        compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream)
        stream.write(byteArrayOutputStream.toByteArray())
        stream.flush()
        stream.close()
    } catch (e: IOException) {
        // Logs the failure and returns null instead of a path.
        Log.d("BITMAP", e.message!!)
        return null
    }
    return fileName
}
