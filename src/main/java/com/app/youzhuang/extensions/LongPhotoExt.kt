/*
 * Renders a view tree into one tall bitmap, saves it, and recompresses the file to JPEG in the
 * public Pictures directory. measuredView lays a view out at the getPhoneWid width with an
 * effectively unbounded height, so its full content gets a size. getLinearLayoutBitmap then draws
 * the view into an ARGB_8888 bitmap. saveBitmapBackPath writes a bitmap through ImageUtil, picks a
 * target width with getPictureWidth, and compresses with the width-only overload, retrying at half
 * size after an OutOfMemoryError.
 */
package com.app.youzhuang.extensions

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Environment
import android.util.Log
import android.view.View
import android.widget.LinearLayout

import com.app.youzhuang.utils.ImageUtil
import com.nanchen.compresshelper.CompressHelper

import java.io.File
import java.io.IOException

fun LinearLayout.measuredView() {
    val phoneWid = getPhoneWid(this.context!!)
    // 指定整个View的大小 参数是左上角 和右下角的坐标
    this.layout(0, 0, phoneWid, getPhoneHei(this.context!!))

    // Width is forced to exactly the getPhoneWid value, while the AT_MOST height below caps
    // content at a very large size so it can grow nearly without limit.
    val widthSpec =
        View.MeasureSpec.makeMeasureSpec(phoneWid, View.MeasureSpec.EXACTLY);

    //2.如果使用AT_MOST(wrap_content 要求View将大小指定为任意大小，但不能超过指定的大小值。)
    val heightSpec =
        View.MeasureSpec.makeMeasureSpec(
            Integer.MAX_VALUE shr 2,
            View.MeasureSpec.AT_MOST
        ); //注意，在经过位移运算后，低29位为1，高3位为0

    //4.测量自身的大小, 但并没有设置给View
    measure(widthSpec, heightSpec);
    // 将测量高度设置给这个View, 传入view的大小, 主要目的是根据测量的高度更新View的mRight, mBottom等属性,
    // 这里注意系统源码中使用(layout(mLeft, mTop, mLeft + getMeasuredWidth(), mTop + getMeasuredHeight()))

    this.layout(0, 0, this.measuredWidth, this.measuredHeight)
}

fun View.measuredView() {
    val phoneWid = getPhoneWid(this.context!!)
    // 指定整个View的大小 参数是左上角 和右下角的坐标
    this.layout(0, 0, phoneWid, getPhoneHei(this.context!!))

    // Same steps as the LinearLayout overload, applied to any View.
    val widthSpec =
        View.MeasureSpec.makeMeasureSpec(phoneWid, View.MeasureSpec.EXACTLY);

    //2.如果使用AT_MOST(wrap_content 要求View将大小指定为任意大小，但不能超过指定的大小值。)
    val heightSpec =
        View.MeasureSpec.makeMeasureSpec(
            Integer.MAX_VALUE shr 2,
            View.MeasureSpec.AT_MOST
        ); //注意，在经过位移运算后，低29位为1，高3位为0

    //4.测量自身的大小, 但并没有设置给View
    measure(widthSpec, heightSpec);
    // 将测量高度设置给这个View, 传入view的大小, 主要目的是根据测量的高度更新View的mRight, mBottom等属性,
    // 这里注意系统源码中使用(layout(mLeft, mTop, mLeft + getMeasuredWidth(), mTop + getMeasuredHeight()))

    this.layout(0, 0, this.measuredWidth, this.measuredHeight)
}

/*
* 将LinearLayout布局绘制为一张长图
* */
fun LinearLayout.getLinearLayoutBitmap(): Bitmap? {
    // 先计算宽高 否则 view.width为零
    measuredView()
    // 计算出整个LinearLayout占的高
    val bitmap = Bitmap.createBitmap(
        measuredWidth,
        measuredHeight,
        Bitmap.Config.ARGB_8888
    );
    // At ARGB_8888 each pixel takes 4 bytes, so a 1080 by 20000 layout needs about 86 MB.
    val canvas = Canvas(bitmap);
    // 在画布上绘制view
    draw(canvas);
    // 按屏幕宽度重新调整尺寸
    return ImageUtil.resizeImage(bitmap, getPhoneWid(this.context!!), measuredHeight)
}

fun String.getPictureWidth(context: Context): Int {
    val ratio = ImageUtil.getImageRatio(this)
    // For example, ratio 12 gives 750, ratio 7 gives 900, and ratio 3 gives the getPhoneWid value.
    return if (ratio >= 10) {
        750
    } else if (ratio >= 5 && ratio < 10) {
        900
    }else {
        getPhoneWid(context)
    }
}

fun String.compress(
    context: Context,
    quality: Int = 50,
    pictureWidth: Int,
    pictureHeight: Int
): String {
    // Writes a timestamp-named JPEG scaled within pictureWidth by pictureHeight; the quality
    // default applies only when the later arguments are passed by name.
    return CompressHelper.Builder(context)
        .setMaxWidth(pictureWidth)
        .setMaxHeight(pictureHeight)
        .setQuality(quality)
        .setFileName("community_" + System.currentTimeMillis())
        .setCompressFormat(Bitmap.CompressFormat.JPEG)
        .setDestinationDirectoryPath(
            Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES
            ).absolutePath + "/发布笔记/"
        )
        .build()
        .compressToFile(File(this))
        .absolutePath

}

fun String.compress(
    context: Context,
    quality: Int = 80,
    pictureWidth: Int
): String {
    // Using Integer.MAX_VALUE as the max height leaves pictureWidth as the only bound.
    return CompressHelper.Builder(context)
        .setMaxWidth(pictureWidth)
        .setMaxHeight(Integer.MAX_VALUE)
        .setQuality(quality)
        .setFileName("长图_" + System.currentTimeMillis())
        .setCompressFormat(Bitmap.CompressFormat.JPEG)
        .setDestinationDirectoryPath(
            Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES
            ).absolutePath + "/长图分享/"
        )
        .build()
        .compressToFile(File(this))
        .absolutePath

}

/*
* 保存长图并压缩，返回压缩后的文件路径*/
fun Bitmap.saveBitmapBackPath(
    context: Context,
    quality: Int = 80
): String? {
    try {
        //bitmap写入文件返回文件路径
        val longBitmapPath = ImageUtil.saveBitmapBackPath(this)
        val pictureWidth = longBitmapPath.getPictureWidth(context)
        val picturePath =
            try {
                // Three positional arguments after context select the width-only overload.
                longBitmapPath.compress(context, quality, pictureWidth)
            } catch (error: OutOfMemoryError) {
                error.printStackTrace()
                // A single retry runs at half quality and half width, so 80 and 1080 become 40 and
                // 540; a second OutOfMemoryError is not caught.
                longBitmapPath.compress(
                    context,
                    quality / 2,
                    pictureWidth / 2
                )
            }
        Log.d("LongPhotoExt", "最终生成的长图路径为：$picturePath")
        return picturePath
    } catch (e: IOException) {
        e.printStackTrace()
        Log.d("LongPhotoExt", "生成失败")
        return null
    }
}
