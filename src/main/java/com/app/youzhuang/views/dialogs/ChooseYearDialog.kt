/*
 * Lets the user pick a year from a window set relative to the device's current calendar year,
 * shown in a RecyclerView with vertical dividers. Both constructors repeat the same setup. The
 * caller passes a callback to show(function), which stores it and then displays the dialog.
 * Tapping a year passes the Int to that callback and dismisses the dialog; the close button
 * dismisses without calling back.
 */
package com.app.youzhuang.views.dialogs

import android.content.Context
import android.support.core.extensions.getActivity
import android.widget.ImageButton
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.app.AppActivity
import com.app.youzhuang.app.AppDialog
import com.app.youzhuang.views.adapters.ChooseYearAdapter
import java.util.Calendar

class ChooseYearDialog : AppDialog {
    private val mActivity: AppActivity<*>
        get() = context.getActivity() as AppActivity<*>

    /**
     * This is looked up only when a row is tapped, so setting it in show() after construction
     * still takes effect. If it is null, a tap just dismisses.
     */
    var onItemClickListener: ((Int) -> Unit)? = null


    constructor(context: Context) : super(context) {
        setContentView(R.layout.dialog_choose_year)
        // The year is read once, at construction, so the range is fixed for the life of this
        // dialog instance.
        val currentYear = Calendar.getInstance().get(Calendar.YEAR)
        // Offer years from 100 to 15 years before the current one
        val years = mutableListOf<Int>()
        // The range is inclusive at both ends and ascending, so for a current year Y the list runs
        // from Y-100 up to Y-15. That is 86 entries, oldest first.
        for (i in (currentYear - 100)..(currentYear - 15)) {
            years.add(i)
        }
        val adapter = ChooseYearAdapter(findViewById(R.id.rvYear))
        adapter.onItemClickListener = {
            onItemClickListener?.invoke(it)
            dismiss()
        }
        adapter.submit(years)
        findViewById<ImageButton>(R.id.ibClose).setOnClickListener {
            dismiss()
        }
        findViewById<RecyclerView>(R.id.rvYear).addItemDecoration(
            DividerItemDecoration(
                this.context,
                DividerItemDecoration.VERTICAL
            )
        )
    }

    constructor(fragment: Fragment) : super(fragment) {
        setContentView(R.layout.dialog_choose_year)
        val currentYear = Calendar.getInstance().get(Calendar.YEAR)
        // Offer years from 100 to 15 years before the current one
        val years = mutableListOf<Int>()
        for (i in (currentYear - 100)..(currentYear - 15)) {
            years.add(i)
        }
        val adapter = ChooseYearAdapter(findViewById(R.id.rvYear))
        adapter.onItemClickListener = {
            onItemClickListener?.invoke(it)
            dismiss()
        }
        adapter.submit(years)
        findViewById<ImageButton>(R.id.ibClose).setOnClickListener {
            dismiss()
        }
        findViewById<RecyclerView>(R.id.rvYear).addItemDecoration(
            DividerItemDecoration(
                context,
                DividerItemDecoration.VERTICAL
            )
        )
    }

    /**
     * This overwrites any earlier listener before showing, so a reused dialog sends picks only to
     * the latest caller.
     */
    fun show(function: (Int) -> Unit) {
        this.onItemClickListener = function
        super.show()
    }
}
