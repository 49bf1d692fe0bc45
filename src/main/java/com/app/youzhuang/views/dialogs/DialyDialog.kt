/*
 * Shows a pop-up image dialog with a fully transparent window background. The close button only
 * dismisses it, while the hide button first writes today's date into AppCache's dateDialy. Callers
 * use show(popUp) instead of plain show so the image is set first.
 */
package com.app.youzhuang.views.dialogs

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.support.core.base.BaseDialog
import android.support.core.di.DependenceContext

import com.app.youzhuang.R
import com.app.youzhuang.datasource.AppCache
import com.app.youzhuang.models.PopUp
import com.app.youzhuang.utils.Utils

import kotlinx.android.synthetic.main.dialog_dialy.*

class DialyDialog(context: Context) : BaseDialog(context) {
    // Resolved on the first hide click; the !! throws if no AppCache is registered.
    private val appCache by lazy {
        DependenceContext.sInstance.lookup(AppCache::class.java)!!.instance as AppCache
    }

    init {
        setContentView(R.layout.dialog_dialy)
        window?.setBackgroundDrawable(ColorDrawable(0))

        tvHidden.setOnClickListener {
            appCache.dateDialy = Utils.getDateWithoutTimeUsingFormat()
            dismiss()
        }

        tvClose.setOnClickListener {
            dismiss()
        }
    }

    fun show(popUp: PopUp) {
        // The host prefix, filePath and imageUrl are joined with no separators, so the two fields
        // must supply their own slashes.
        imageView.setImageUrl("https://api.app.example" + popUp.filePath + popUp.imageUrl)

        super.show()
    }
}
