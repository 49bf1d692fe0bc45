/*
 * Shows a terms-and-privacy consent dialog. Its body text is built from an HTML string resource
 * and has four clickable ranges, and each range passes either the protocol or the policy label,
 * plus its page address, to onPolicyClickListener. The Accept and Cancel buttons report a Boolean
 * through onItemClickListener, but they are wired only when that property is assigned, so callers
 * should use show(function, functionPolicy), which assigns both listeners and then displays the
 * dialog. Both constructors build the same content and differ only in which base constructor
 * receives the context or fragment.
 */
package com.app.youzhuang.views.dialogs

import android.content.Context
import android.os.Build
import android.support.core.extensions.getActivity
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.app.youzhuang.R
import com.app.youzhuang.app.AppActivity
import com.app.youzhuang.app.AppDialog

/**
 * 隐私政策对话框
 */
class PolicyDialog : AppDialog {
    private var isCancel: Boolean = false

    /**
     * The button listeners are attached in this setter, so until the property is assigned neither
     * button reports a choice. Each click reads the current property value, Cancel reports false
     * unless isCancel is true, and both buttons then dismiss.
     */
    var onItemClickListener: ((accept: Boolean) -> Unit)? = null
        //这么写主要是为下面两个按钮设置监听
        set(value) {
            field = value
            findViewById<Button>(R.id.btCancel).setOnClickListener {
                if (!isCancel)
                    onItemClickListener?.invoke(false)
                dismiss()
            }
            findViewById<Button>(R.id.btAccept).setOnClickListener {
                onItemClickListener?.invoke(true)
                dismiss()
            }
        }
    /**
     * Receives the label resource and page address of whichever clickable range was tapped;
     * nothing is called while it is null.
     */
    var onPolicyClickListener: ((policy: Int, url: String) -> Unit)? = null

    constructor(context: Context) : super(context) {
        setContentView(R.layout.dialog_tearmsand_policy)
        // On API 24 and above, the compact mode and line-break flags are passed to Html.fromHtml,
        // and older releases use the single-argument form. Wrapping the result in SpannableString
        // makes it mutable so click spans can be added.
        val sp = SpannableString(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(
                this.context.getString(R.string.text_terms_and_policy),
                Html.FROM_HTML_MODE_COMPACT or Html.FROM_HTML_SEPARATOR_LINE_BREAK_DIV or Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST_ITEM
            )
            else Html.fromHtml(this.context.getString(R.string.text_terms_and_policy))
        )
        // The first two spans use the fixed offsets 28–36 and 38–44 in the rendered text, and the
        // last two are measured from the end: for a 100-character text they cover 85–93 and
        // 94–100. The text must be at least 44 characters long or setSpan throws
        // IndexOutOfBoundsException.
        sp.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                onPolicyClickListener?.invoke(R.string.label_protocol, "https://www.app-site.example/user_protocol")
            }
        }, 28, 36, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        sp.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                onPolicyClickListener?.invoke(R.string.label_policy, "https://www.app-site.example/privacy_policy")
            }
        }, 38, 44, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        sp.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                onPolicyClickListener?.invoke(R.string.label_protocol, "https://www.app-site.example/user_protocol")
            }
        }, sp.length - 15, sp.length - 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        sp.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                onPolicyClickListener?.invoke(R.string.label_policy, "https://www.app-site.example/privacy_policy")
            }
        }, sp.length - 6, sp.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        findViewById<TextView>(R.id.tvContent).text = sp
        // Without LinkMovementMethod the TextView does not pass taps to a ClickableSpan;
        // setLinkTextColor then colours the span ranges.
        findViewById<TextView>(R.id.tvContent).movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.tvContent).setLinkTextColor(
            ContextCompat.getColor(
                this.context,
                R.color.bittersweet
            )
        )
    }

    /**
     * Builds the same spans and listeners as the Context constructor; only the base constructor
     * differs.
     */
    constructor(fragment: Fragment) : super(fragment) {
        setContentView(R.layout.dialog_tearmsand_policy)
        val sp = SpannableString(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(
                context.getString(R.string.text_terms_and_policy),
                Html.FROM_HTML_MODE_COMPACT or Html.FROM_HTML_SEPARATOR_LINE_BREAK_DIV or Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST_ITEM
            )
            else Html.fromHtml(context.getString(R.string.text_terms_and_policy))
        )
        sp.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                onPolicyClickListener?.invoke(R.string.label_protocol, "https://www.app-site.example/user_protocol")
            }
        }, 28, 36, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        sp.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                onPolicyClickListener?.invoke(R.string.label_policy, "https://www.app-site.example/privacy_policy")
            }
        }, 38, 44, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        sp.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                onPolicyClickListener?.invoke(R.string.label_protocol, "https://www.app-site.example/user_protocol")
            }
        }, sp.length - 15, sp.length - 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        sp.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                onPolicyClickListener?.invoke(R.string.label_policy, "https://www.app-site.example/privacy_policy")
            }
        }, sp.length - 6, sp.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        findViewById<TextView>(R.id.tvContent).text = sp
        findViewById<TextView>(R.id.tvContent).movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.tvContent).setLinkTextColor(
            ContextCompat.getColor(
                context,
                R.color.bittersweet
            )
        )
    }

    private val mActivity: AppActivity<*>
        get() = context.getActivity() as AppActivity<*>

    /**
     * Assigning onItemClickListener first wires the buttons through its setter, so the dialog is
     * shown only after both callbacks are in place.
     */
    fun show(
        function: (accept: Boolean) -> Unit,
        functionPolicy: (policy: Int, url: String) -> Unit
    ) {
        this.onItemClickListener = function
        this.onPolicyClickListener = functionPolicy
        show()
    }

}
