/*
 * A two-button dialog that reports the user's choice through a Boolean callback: true for share
 * and false for save. show stores the callback and opens the dialog. Both constructors set the
 * same layout, slide-show mode and click handlers.
 */
package com.app.youzhuang.views.dialogs

import android.content.Context
import android.support.core.extensions.getActivity
import android.widget.Button
import androidx.fragment.app.Fragment
import com.app.youzhuang.R
import com.app.youzhuang.app.AppActivity
import com.app.youzhuang.app.AppDialog

class GenerateDialog : AppDialog {
    constructor(context: Context) : super(context) {
        setContentView(R.layout.dialog_generate)
        setSlideShow(true)
        // Neither click handler here calls dismiss, and while the listener is null a tap does
        // nothing.
        findViewById<Button>(R.id.btShare).setOnClickListener { onItemClickListener?.invoke(true);}
        findViewById<Button>(R.id.btSave).setOnClickListener { onItemClickListener?.invoke(false) }
    }
    constructor(fragment: Fragment) : super(fragment) {
        setContentView(R.layout.dialog_generate)
        setSlideShow(true)
        findViewById<Button>(R.id.btShare).setOnClickListener { onItemClickListener?.invoke(true);}
        findViewById<Button>(R.id.btSave).setOnClickListener { onItemClickListener?.invoke(false) }
    }

    private var mIntro = ""
    private val mActivity: AppActivity<*>
        get() = context.getActivity() as AppActivity<*>


    /**
     * This replaces any earlier listener before the dialog is shown.
     */
    fun show(function: (Boolean) -> Unit) {
        onItemClickListener = function
        super.show()
    }

    var onItemClickListener: ((Boolean) -> Unit)? = null
}
