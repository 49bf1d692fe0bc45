package com.app.youzhuang.widgets.image

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import java.io.File

/**
 * ImageView that loads its picture through Glide: by url (optionally with rounded corners or a
 * placeholder), from a file, or "resized" to a given width with the height following the
 * picture's aspect ratio.
 */
class AppImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    fun setImageUrl(url: String?) {
        // Glide.with(this) ties the request to this view; a later load into the same view replaces
        // an earlier one.
        Glide.with(this).load(url).into(this)
    }

    /** [radius]: corner radius as a dimension resource. */
    fun setImageUrl(url: String?, @DimenRes radius: Int) {
        // getDimensionPixelSize throws for an id that is not a dimension resource.
        Glide.with(this).load(url).rounded(resources.getDimensionPixelSize(radius)).into(this)
    }

    /** [placeholder] shows while loading and when the load fails; 0 means none. */
    fun setImageUrlHolder(url: String?, @DrawableRes placeholder: Int) {
        Glide.with(this).load(url).placeholder(placeholder).error(placeholder).into(this)
    }

    fun setImageFile(file: File) {
        Glide.with(this).load(file).into(this)
    }

    fun loadImageResize(url: String?, width: Int) {
        resize(Glide.with(this).asDrawable().load(url), width)
    }

    /** [radius]: corner radius as a dimension resource. */
    fun loadImageResize(url: String?, width: Int, @DimenRes radius: Int) {
        resize(Glide.with(this).asDrawable().load(url).rounded(resources.getDimensionPixelSize(radius)), width)
    }

    /** [radiusPx]: corner radius in pixels. */
    @JvmOverloads
    fun loadImageResize(@DrawableRes res: Int, width: Int, radiusPx: Int = 0) {
        resize(Glide.with(this).asDrawable().load(res).rounded(radiusPx), width)
    }

    /**
     * CenterCrop runs first so the corners are rounded on the cropped picture; a radius of 0 or
     * less adds no transformation.
     */
    private fun RequestBuilder<Drawable>.rounded(radiusPx: Int): RequestBuilder<Drawable> =
        if (radiusPx > 0) transform(CenterCrop(), RoundedCorners(radiusPx)) else this

    /** Sets the view to [width] (if > 0) and the height that keeps the picture's proportions. */
    private fun resize(request: RequestBuilder<Drawable>, width: Int) {
        (if (width > 0) request.override(width, Target.SIZE_ORIGINAL) else request).into(object : CustomViewTarget<AppImageView, Drawable>(this) {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                // With width 0 or less the view's current width is used; if that is 0 too, the
                // size is left alone.
                val w = if (width > 0) width else view.width
                if (w > 0 && resource.intrinsicWidth > 0 && resource.intrinsicHeight > 0) {
                    view.layoutParams = view.layoutParams?.apply {
                        this.width = w
                        // Example: width 300, picture 600×400, height 300 × 400 / 600 = 200;
                        // integer division rounds down.
                        height = w * resource.intrinsicHeight / resource.intrinsicWidth
                    }
                }
                view.setImageDrawable(resource)
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                view.setImageDrawable(errorDrawable)
            }

            // Called when the request is cleared; showing the placeholder drops this view's hold
            // on the old drawable.
            override fun onResourceCleared(placeholder: Drawable?) {
                view.setImageDrawable(placeholder)
            }
        })
    }
}
