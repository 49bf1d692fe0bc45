/*
 * Shows one point-history entry in a dialog. The constructors inflate the layout, turn on the base
 * dialog's slide-show setting and make the close button dismiss. Then show fills the text fields
 * from a PointDetail before displaying it.
 */
package com.app.youzhuang.views.dialogs

import android.content.Context
import android.support.core.extensions.getActivity
import android.widget.ImageButton
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.app.youzhuang.R
import com.app.youzhuang.app.AppActivity
import com.app.youzhuang.app.AppDialog
import com.app.youzhuang.extensions.formatNumber
import com.app.youzhuang.models.PointDetail

class PointDetailDialog : AppDialog {
    private val mActivity: AppActivity<*>
        get() = context.getActivity() as AppActivity<*>

    constructor(context: Context) : super(context) {
        setContentView(R.layout.dialog_point_detail)
        setSlideShow(true)
        findViewById<ImageButton>(R.id.ibClose).setOnClickListener {
            dismiss()
        }
    }

    constructor(fragment: Fragment) : super(fragment) {
        setContentView(R.layout.dialog_point_detail)
        setSlideShow(true)
        findViewById<ImageButton>(R.id.ibClose).setOnClickListener {
            dismiss()
        }
    }

    /**
     * Fills every field first, then displays the dialog through the base show.
     */
    fun show(it: PointDetail) {
        findViewById<TextView>(R.id.tvTitle).text = it.pl_Details
        findViewById<TextView>(R.id.tvDate).text = it.pl_RegDt
        // pl_Point goes through formatNumber, while the title and date are shown as stored.
        findViewById<TextView>(R.id.tvPoint).text = formatNumber(it.pl_Point)
        // Exact string match: "sa" gives the first label, and any other value, null included,
        // gives the second.
        findViewById<TextView>(R.id.tvState).text = if (it.pl_Type == "sa") "支付" else "获得"

        super.show()
    }
}
