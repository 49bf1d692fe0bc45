/*
 * A price-filter dialog. show stores three price values and a callback. Picking one of three radio
 * buttons reports a tier number (1, 2 or 3) with the matching stored value, then closes the
 * dialog. Both constructors install the same listener, so values and callback must come through
 * show before a pick is useful.
 */
package com.app.youzhuang.views.dialogs

import android.content.Context
import android.support.core.extensions.getActivity
import android.widget.RadioGroup
import androidx.fragment.app.Fragment
import com.app.youzhuang.R
import com.app.youzhuang.app.AppActivity
import com.app.youzhuang.app.AppDialog

class FilterPriceDialog : AppDialog {
    /**
     * These values are handed back on selection. They stay 0 until show assigns them.
     */
    var priceLower = 0
    var priceMedium = 0
    var priceHigh = 0
    constructor(context: Context) : super(context) {
        setContentView(R.layout.dialog_filter)
        findViewById<RadioGroup>(R.id.radioGroup).setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rbPriceLower -> onItemClickListener?.invoke(1, priceLower)
                R.id.rbPriceMedium -> onItemClickListener?.invoke(2, priceMedium)
                R.id.rbPriceHigh -> onItemClickListener?.invoke(3, priceHigh)
            }
            // This runs on every checked change, even for an id not matched above, so every
            // selection closes the dialog.
            dismiss()
        }
    }
    constructor(fragment: Fragment) : super(fragment) {
        setContentView(R.layout.dialog_filter)
        findViewById<RadioGroup>(R.id.radioGroup).setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rbPriceLower -> onItemClickListener?.invoke(1, priceLower)
                R.id.rbPriceMedium -> onItemClickListener?.invoke(2, priceMedium)
                R.id.rbPriceHigh -> onItemClickListener?.invoke(3, priceHigh)
            }
            dismiss()
        }

    }

    private val mActivity: AppActivity<*>
        get() = context.getActivity() as AppActivity<*>


    /**
     * The values and the listener are stored before super.show, so the first pick already sees
     * them. For example, show(10, 20, 30, f) followed by tapping rbPriceMedium calls f(2, 20).
     */
    fun show(
        priceLower: Int,
        priceMedium: Int,
        priceHigh: Int,
        function: (checkId: Int, Int) -> Unit
    ) {
        this.priceLower = priceLower
        this.priceMedium = priceMedium
        this.priceHigh = priceHigh
        onItemClickListener = function
        super.show()
    }

    /**
     * This stays null until show runs. The ?.invoke calls skip it while it is null, so a pick then
     * only dismisses the dialog.
     */
    var onItemClickListener: ((checkId: Int, Int) -> Unit)? = null
}
