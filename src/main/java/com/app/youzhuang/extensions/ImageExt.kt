/*
 * Loads images into views with Glide, and each helper fixes its own placeholder and error
 * drawable. Every call starts a new request bound to the view's context. The view shows the
 * placeholder until loading ends and the error drawable if loading fails. With no fallback set,
 * Glide also shows the error drawable for a null url.
 */
package com.app.youzhuang.extensions

import android.net.Uri
import android.widget.ImageView

import com.app.youzhuang.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import de.hdodenhof.circleimageview.CircleImageView

fun CircleImageView.setAvatarNoti(url: String?) {
    Glide.with(context)
        .load(url)
        .apply(
            RequestOptions()
                .placeholder(R.drawable.ic_mypage_bell)
                .error(R.drawable.ic_mypage_bell)
        )
        .into(this)
}

fun CircleImageView.setAvatarUser(url: String?) {
    Glide.with(context)
        .load(url)
        .apply(
            RequestOptions()
                .placeholder(R.drawable.ic_avatar_none)
                .error(R.drawable.ic_avatar_none)
        )
        .into(this)
}

/**
 * Same as the String overload, but takes a Uri.
 */
fun CircleImageView.setAvatarUser(uri: Uri?) {
    Glide.with(context)
        .load(uri)
        .apply(
            RequestOptions()
                .placeholder(R.drawable.ic_avatar_none)
                .error(R.drawable.ic_avatar_none)
        )
        .into(this)
}

fun ImageView.setImageUri(url: String?) {
    Glide.with(context)
        .load(url)
        .apply(
            RequestOptions()
                .placeholder(R.drawable.default_product)
                .error(R.drawable.default_product)
        )
        .into(this)
}

/**
 * Same as the three-argument overload, with icon_notify_activity used for both drawables.
 */
fun ImageView.setUri(url: String?) {
    Glide.with(context)
        .load(url)
        .apply(
            RequestOptions()
                .placeholder(R.drawable.icon_notify_activity)
                .error(R.drawable.icon_notify_activity)
        )
        .into(this)
}

/**
 * The caller supplies both drawable resource ids.
 */
fun ImageView.setUri(url: String?, placeholderResource: Int, errorResource: Int) {
    Glide.with(context)
        .load(url)
        .apply(
            RequestOptions()
                .placeholder(placeholderResource)
                .error(errorResource)
        )
        .into(this)
}

/**
 * No placeholder is set; only errorResource appears, on failure.
 */
fun ImageView.setUri(url: String?, errorResource: Int) {
    Glide.with(context)
        .load(url)
        .apply(
            RequestOptions()
                .error(errorResource)
        )
        .into(this)
}
