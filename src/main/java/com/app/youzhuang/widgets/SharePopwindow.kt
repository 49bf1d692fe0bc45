package com.app.youzhuang.widgets

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.app.youzhuang.R

/**
 * Bottom share sheet: the four share targets (ll_wechat, ll_wechat_friends, ll_qq_friends,
 * ll_weibo) go to [itemsOnClick], which tells them apart by id; Cancel or a touch outside closes it.
 */
class SharePopwindow(activity: Activity, itemsOnClick: View.OnClickListener) : PopupWindow(activity) {

    init {
        contentView = LayoutInflater.from(activity).inflate(R.layout.popup_share, null)
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Focus lets back close the window, and with outside-touchable a tap outside dismisses it.
        isFocusable = true
        isOutsideTouchable = true
        // On older platform versions a PopupWindow without a background does not dismiss on back
        // or an outside touch; transparent keeps the layout's own look.
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        listOf(R.id.ll_wechat, R.id.ll_wechat_friends, R.id.ll_qq_friends, R.id.ll_weibo).forEach {
            // The layout must hold all four ids; a missing one makes this call throw.
            contentView.findViewById<View>(it).setOnClickListener(itemsOnClick)
        }
        contentView.findViewById<View>(R.id.tvCancel).setOnClickListener { dismiss() }
    }
}
