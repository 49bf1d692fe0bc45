/*
 * Shows the reward rule for daily product-review check-ins. The close button only dismisses the
 * dialog, while the acknowledge button dismisses it and then calls onKnowClickListener.
 */
package com.app.youzhuang.views.dialogs

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.core.base.BaseDialog
import android.text.TextUtils
import android.widget.ImageButton
import android.widget.TextView

import com.app.youzhuang.R

/**
 * 产品点评打卡奖励规则
 */
class ProductCommentDialog(context: Context) : BaseDialog(context) {
    init {
        setContentView(R.layout.dialog_product_comment)
        // Clears the default window background so that only the layout's own drawing is visible.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        findViewById<ImageButton>(R.id.tvClose).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tvKnow).setOnClickListener {
            dismiss()
            onKnowClickListener?.invoke()
        }
    }

    var onKnowClickListener: (() -> Unit)? = null

    /**
     * JvmName is needed because this function and the property's generated setter would otherwise
     * share the JVM signature setOnKnowClickListener(Function0).
     */
    @JvmName("putOnKnowClickListener")
    fun setOnKnowClickListener(listener: (() -> Unit)?) { onKnowClickListener = listener }

    fun show(text:String){
        // An empty string falls back to a fixed default rule text.
        if(TextUtils.isEmpty(text)){
            findViewById<TextView>(R.id.tvRule).text = "连续产品点评打卡十天会有额外500积分在向你招手哦！"
        } else {
            findViewById<TextView>(R.id.tvRule).text = text
        }
        super.show()
    }
}
