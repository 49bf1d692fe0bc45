/*
 * Fills a sliding dialog with one Element's details and then shows it. show(element) copies the
 * element's text fields into the views and colours the risk badge from the parsed risk class. It
 * also marks three skill labels as active or inactive by colour. Both constructors only inflate
 * the layout and wire the close button, so the content appears only through show(element).
 */
package com.app.youzhuang.views.dialogs

import android.content.Context
import android.os.Build
import android.support.core.extensions.getActivity

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.app.youzhuang.R
import com.app.youzhuang.app.AppActivity
import com.app.youzhuang.app.AppDialog
import com.app.youzhuang.models.Element

import kotlin.collections.getOrNull

import kotlinx.android.synthetic.main.dialog_element_detail.*

class ElementDetailDialog : AppDialog {

    constructor(context: Context) : super(context) {
        setContentView(R.layout.dialog_element_detail)
        setSlideShow(true)

        ibClose.setOnClickListener {
            dismiss()
        }
    }

    constructor(fragment: Fragment) : super(fragment) {
        setContentView(R.layout.dialog_element_detail)
        setSlideShow(true)

        ibClose.setOnClickListener {
            dismiss()
        }
    }

    private fun getMActivity(): AppActivity<*> {
        return context.getActivity() as AppActivity<*>
    }

    fun show(element: Element) {
        // The raw risk string is shown as is. The badge parses it: "abc" or "" falls to 0 and gets
        // a transparent background, and "5" gets orange. Values above 10 match no branch and keep
        // the view's previous background.
        tvSecurityRisk.text = element.ele_Riskclass
        tvUse.text = element.ele_Mixuse
        tvName.text = element.ele_name
        tvContent.text = element.ele_Content

        // Risk class background: none, low (1-2), medium (3-6), high (7-10)
        when (element.ele_Riskclass.toIntOrNull() ?: 0) {
            in Int.MIN_VALUE..0 -> tvSecurityRisk.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))
            in 1..2 -> tvSecurityRisk.setBackgroundResource(R.drawable.circle_green)
            in 3..6 -> tvSecurityRisk.setBackgroundResource(R.drawable.circle_orange)
            in 7..10 -> tvSecurityRisk.setBackgroundResource(R.drawable.circle_bittersweet)
        }

        // Each skill flag picks wildBlueYonder when true and gray otherwise, first for the label
        // text.
        tvAntiUV.setTextColor(ContextCompat.getColor(context, if (element.skill_kangziwaixian) R.color.wildBlueYonder else R.color.gray))
        tvWhitening.setTextColor(ContextCompat.getColor(context, if (element.skill_meibai) R.color.wildBlueYonder else R.color.gray))
        tvAntiWrinkle.setTextColor(ContextCompat.getColor(context, if (element.skill_gaishanzhouwen) R.color.wildBlueYonder else R.color.gray))
        // Drawable.setTint needs API 21. getOrNull(0) takes the left compound drawable, and a
        // label without one is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tvAntiUV.compoundDrawables.getOrNull(0)?.setTint(ContextCompat.getColor(context, if (element.skill_kangziwaixian) R.color.wildBlueYonder else R.color.gray))
            tvWhitening.compoundDrawables.getOrNull(0)?.setTint(ContextCompat.getColor(context, if (element.skill_meibai) R.color.wildBlueYonder else R.color.gray))
            tvAntiWrinkle.compoundDrawables.getOrNull(0)?.setTint(ContextCompat.getColor(context, if (element.skill_gaishanzhouwen) R.color.wildBlueYonder else R.color.gray))
        }

        // Shown only after every view is filled, so the dialog never appears with stale content.
        super.show()
    }
}
