/*
 * Extension helpers for layout sizing, list lookup and navigation. getHeight finds the tallest
 * image in a list, compares its width with the screen width and scales its height by the same
 * ratio, relying on getWidthForMaxHeight, getHeightData and getMaxNumber. Other helpers convert dp
 * to pixels, read the screen size, find a string's index and map route or url codes to fragment
 * screens. The @JvmName wrappers give Java callers plain static functions.
 */
package com.app.youzhuang.extensions

import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager
import android.support.core.functional.Navigable
import android.support.core.utils.LogUtils
import com.app.youzhuang.datasource.AppCache
import com.app.youzhuang.models.ImageSizes
import com.app.youzhuang.models.MessageExtras
import com.app.youzhuang.views.fragment.check.CommentLogFragment
import com.app.youzhuang.views.fragment.community.CreateCommunityFragment
import com.app.youzhuang.views.fragment.community.article.ArticleDetail1Fragment
import com.app.youzhuang.views.fragment.community.article.ArticleDetailFragment
import com.app.youzhuang.views.fragment.community.community_detail.CommunityDetail1Fragment
import com.app.youzhuang.views.fragment.community.community_detail.CommunityDetailFragment
import com.app.youzhuang.views.fragment.product.Product1Fragment
import com.app.youzhuang.views.fragment.product.ProductFragment
import com.app.youzhuang.views.fragment.search.NewSearchCategoryFragment
import com.app.youzhuang.views.fragment.skin_test.SkinTestFragment
import com.app.youzhuang.views.fragment.topic.TopicDetails1Fragment
import com.app.youzhuang.views.fragment.topic.TopicDetailsFragment
import com.app.youzhuang.views.fragment.topic.TopicListFragment

/**
 * Both branches reduce to maxHeight * screenWidth / imageWidth. For example, a tallest image of
 * 800x1200 on a 1080-wide screen gives wcR = 280/800 = 0.35 and a height of 1200 + 420 = 1620. A
 * null or empty list returns 0 before any index is read.
 */
fun ArrayList<ImageSizes>?.getHeight(activity: Activity): Int {
    if(this==null || this.isEmpty()){
        return 0
    }
    var iW = this.getWidthForMaxHeight()
    val dm = DisplayMetrics()
    activity.getWindowManager()?.getDefaultDisplay()?.getMetrics(dm)
    var wcR = if(iW > dm.widthPixels){
        ((iW-dm.widthPixels).toDouble())/(iW.toDouble())
    }else{
        ((dm.widthPixels-iW).toDouble())/(iW.toDouble())
    }
    var pWN = if(iW > dm.widthPixels){
        this.getHeightData().getMaxNumber()-(this.getHeightData().getMaxNumber()*wcR);
    }else{
        this.getHeightData().getMaxNumber()+(this.getHeightData().getMaxNumber()*wcR);
    }
    return pWN.toInt()
}
/**
 * Same computation as the Activity overload, but the context must actually be an Activity,
 * otherwise the cast throws ClassCastException.
 */
fun ArrayList<ImageSizes>?.getHeight(context: Context): Int {
    if(this==null || this.isEmpty()){
        return 0
    }
    var iW = this.getWidthForMaxHeight()
    val dm = DisplayMetrics()
    (context as Activity).getWindowManager()?.getDefaultDisplay()?.getMetrics(dm)
    var wcR = if(iW > dm.widthPixels){
        ((iW-dm.widthPixels).toDouble())/(iW.toDouble())
    }else{
        ((dm.widthPixels-iW).toDouble())/(iW.toDouble())
    }
    var pWN = if(iW > dm.widthPixels){
        this.getHeightData().getMaxNumber()-(this.getHeightData().getMaxNumber()*wcR);
    }else{
        this.getHeightData().getMaxNumber()+(this.getHeightData().getMaxNumber()*wcR);
    }
    return pWN.toInt()
}

/**
 * Collects each image's height in list order; a null receiver yields an empty list.
 */
fun ArrayList<ImageSizes>?.getHeightData():ArrayList<Int>{
    var arHe = arrayListOf<Int>()
    (this ?: arrayListOf()).forEach {

        arHe.add(it.height)
    }
    return  arHe
}
/**
 * Returns the width of the first image with the greatest height; ties keep the earlier image
 * because the comparison is strict. It reads index 0, so a non-null list must not be empty, which
 * getHeight checks first.
 */
fun ArrayList<ImageSizes>?.getWidthForMaxHeight():Int{
    var lsWiHmax = if(this!=null) this[0] else null
    (this ?: arrayListOf()).forEach {
        if((lsWiHmax?.height ?: 0) <it.height) lsWiHmax = it
    }
    return lsWiHmax?.width ?: 0
}
/**
 * Returns the largest value, or 0 for null; a non-null list must be non-empty because index 0 is
 * read first.
 */
fun ArrayList<Int>?.getMaxNumber(): Int {
    var maxnum = if(this!=null) this[0] else 0
    (this ?: arrayListOf()).forEach {
        if(maxnum <it) maxnum= it
    }
    return maxnum
}
/**
 * Returns the index of the last element equal to str, or 0 when nothing matches, so a miss looks
 * the same as a match at index 0. The !! throws if the receiver is null.
 */
public fun List<String>?.getPosition(str: String): Int {
    var sizes: Int = 0;
    for (i in 0..(this!!.size - 1)) {
        if (str.equals(this[i])) sizes = i
    }
    return sizes
}
@JvmName("getPositionOf")
fun getPosition(list: List<String>?, str: String): Int = list.getPosition(str)
/**
 * The result is truncated, not rounded: 3 dp at density 2.625 gives 7.875, which becomes 7 px.
 */
fun Context.dpToPx(dp: Int): Int {
    val density = this.resources.displayMetrics.density
    return (dp.toFloat() * density).toInt()
}
@JvmName("dpToPxOf")
fun dpToPx(context: Context, dp: Int): Int = context.dpToPx(dp)
/**
 * Goes through the application context's WindowManager, so any Context works here, unlike
 * getHeight(Context).
 */
fun Context.getPhoneWid():Int{
    var wm=this.getApplicationContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val metrics = DisplayMetrics()
    wm.defaultDisplay.getMetrics(metrics)
    return metrics.widthPixels
}
fun Context.getPhoneHei():Int{
    var wm=this.getApplicationContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val metrics = DisplayMetrics()
    wm.defaultDisplay.getMetrics(metrics)
    return metrics.heightPixels
}
@JvmName("getPhoneWidOf")
fun getPhoneWid(context: Context): Int = context.getPhoneWid()
@JvmName("getPhoneHeiOf")
fun getPhoneHei(context: Context): Int = context.getPhoneHei()

/**
 * Route "1" opens a community, "2" an article, "3" a product and "4" a topic, passing actionId
 * converted with toInt(). Each AppCache flag picks between two fragment variants, and any other
 * route does nothing.
 */
fun MessageExtras.Jump(nav: Navigable, appCache: AppCache){
    LogUtils.i("Jump",this.toString())
    when(this.route){
        "1"->{if (appCache.isCommunityJump){
            CommunityDetailFragment.show(nav,this.actionId.toInt())
        }else{
            CommunityDetail1Fragment.show(nav,this.actionId.toInt())
        }
        }
        "2"->{if (appCache.isArticleJump){
            ArticleDetailFragment.show(nav,this.actionId.toInt())
        }else{
            ArticleDetail1Fragment.show(nav,this.actionId.toInt())
        }
        }
        "3"->{if (appCache.isProductJump){
            ProductFragment.show(nav,this.actionId.toInt())
        }else{
            Product1Fragment.show(nav,this.actionId.toInt())
        }
        }
        "4"-> {if (appCache.isTopicJump){
            TopicDetailsFragment.show(nav,this.actionId.toInt())
        }else{
            TopicDetails1Fragment.show(nav,this.actionId.toInt())
        }
        }
    }
}
@JvmName("jumpOf")
fun Jump(extras: MessageExtras, nav: Navigable, appCache: AppCache) = extras.Jump(nav, appCache)

/**
 * Each inner equals check repeats its branch's match, so a matching code always opens its screen;
 * "0" and unknown codes open nothing.
 */
fun Navigable.onJump(url: String) {
    when (url) {
        "1" -> if (url.equals("1")) {
            SkinTestFragment.show(this)
        }
        "2" -> if (url.equals("2")) {
            NewSearchCategoryFragment.show(this)
        }
        "3" -> if (url.equals("3")) {
            CreateCommunityFragment.show(this, false to null)
        }
        "4" -> if (url.equals("4")) {
            TopicListFragment.show(this)
        }
        "0" -> {
            if (url.equals("0")) {

            }
        }
        "999" -> if (url.equals("999")){
            CommentLogFragment.show(this)
        }
    }
}
