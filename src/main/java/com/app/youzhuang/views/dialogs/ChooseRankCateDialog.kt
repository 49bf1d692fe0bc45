/*
 * Offers three ranking groupings (category, skin type and age), highlights the one given as
 * position, and reports a pick as an index from 1 to 3 plus the option's displayed text. The
 * constructors only inflate the layout. show(position, function) restyles the title and options,
 * then assigns the callback, whose setter attaches the three click handlers, and then displays the
 * dialog. Until a listener is assigned, tapping an option does nothing. Each handler dismisses the
 * dialog after reporting.
 */
package com.app.youzhuang.views.dialogs

import android.content.Context
import android.support.core.extensions.getActivity
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.app.youzhuang.R
import com.app.youzhuang.app.AppActivity
import com.app.youzhuang.app.AppDialog

class ChooseRankCateDialog : AppDialog {

    /**
     * No handlers are attached here. Clicks start working only once onItemClickListener is set,
     * normally through show().
     */
    constructor(context: Context) : super(context) {
        setContentView(R.layout.dialog_choose_rank_cate)
    }

    constructor(fragment: Fragment) : super(fragment) {
        setContentView(R.layout.dialog_choose_rank_cate)
    }

    private val mActivity
        get(): AppActivity<*> {
            return context.getActivity() as AppActivity<*>
        }

    // Assigning a listener also wires the three option views to report their index and label
    var onItemClickListener: ((Int, String) -> Unit)? = null
        set(value) {
            field = value

            findViewById<TextView>(R.id.tvCategory).setOnClickListener {
                // The label is read from the view at click time, so the callback gets whatever
                // text the layout currently shows for that option.
                onItemClickListener?.invoke(1, findViewById<TextView>(R.id.tvCategory).text.toString())
                dismiss()
            }

            findViewById<TextView>(R.id.tvSkinType).setOnClickListener {
                onItemClickListener?.invoke(2, findViewById<TextView>(R.id.tvSkinType).text.toString())
                dismiss()
            }

            findViewById<TextView>(R.id.tvAge).setOnClickListener {
                onItemClickListener?.invoke(3, findViewById<TextView>(R.id.tvAge).text.toString())
                dismiss()
            }
        }

    fun show(position: Int, function: (type: Int, name: String) -> Unit) {
        // Position 2 selects skin type and 3 selects age. Any other value, including 1, 0 or a
        // negative number, falls to the category branch. The callback reports indices on the same
        // 1–3 scale, so a reported index can be passed back as position.
        when(position){
            2-> {
                // Fills the shared ranking title format with the skin type label. For example,
                // show(2, f) titles the dialog by skin type and highlights tvSkinType.
                findViewById<TextView>(R.id.tvTitle).text = String.format(context.getString(R.string.text_format_title_ranking_category),context.getString(R.string.text_skin_type_and_state_skin))
                // The chosen option gets the bridesmaid background and bittersweet text. The other
                // two are reset to transparent and mineShaft2. The reset matters because a reused
                // instance would otherwise keep the highlight from an earlier show().
                findViewById<TextView>(R.id.tvSkinType).setBackgroundColor(ContextCompat.getColor(context, R.color.bridesmaid))
                findViewById<TextView>(R.id.tvSkinType).setTextColor(ContextCompat.getColor(context, R.color.bittersweet))
                findViewById<TextView>(R.id.tvCategory).setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))
                findViewById<TextView>(R.id.tvCategory).setTextColor(ContextCompat.getColor(context, R.color.mineShaft2))
                findViewById<TextView>(R.id.tvAge).setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))
                findViewById<TextView>(R.id.tvAge).setTextColor(ContextCompat.getColor(context, R.color.mineShaft2))
            }
            3->{
                // Age branch: same pattern as the skin type branch, with tvAge highlighted and the
                // title filled with the age label.
                findViewById<TextView>(R.id.tvTitle).text = String.format(context.getString(R.string.text_format_title_ranking_category),context.getString(R.string.text_age))
                findViewById<TextView>(R.id.tvAge).setBackgroundColor(ContextCompat.getColor(context, R.color.bridesmaid))
                findViewById<TextView>(R.id.tvAge).setTextColor(ContextCompat.getColor(context, R.color.bittersweet))
                findViewById<TextView>(R.id.tvSkinType).setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))
                findViewById<TextView>(R.id.tvSkinType).setTextColor(ContextCompat.getColor(context, R.color.mineShaft2))
                findViewById<TextView>(R.id.tvCategory).setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))
                findViewById<TextView>(R.id.tvCategory).setTextColor(ContextCompat.getColor(context, R.color.mineShaft2))
            }
            else ->{
                // Default branch: tvCategory is highlighted and the title is filled with the
                // category label.
                findViewById<TextView>(R.id.tvTitle).text = String.format(context.getString(R.string.text_format_title_ranking_category),context.getString(R.string.text_category))
                findViewById<TextView>(R.id.tvCategory).setBackgroundColor(ContextCompat.getColor(context, R.color.bridesmaid))
                findViewById<TextView>(R.id.tvCategory).setTextColor(ContextCompat.getColor(context, R.color.bittersweet))
                findViewById<TextView>(R.id.tvSkinType).setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))
                findViewById<TextView>(R.id.tvSkinType).setTextColor(ContextCompat.getColor(context, R.color.mineShaft2))
                findViewById<TextView>(R.id.tvAge).setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))
                findViewById<TextView>(R.id.tvAge).setTextColor(ContextCompat.getColor(context, R.color.mineShaft2))
            }
        }

        // Assigning the callback runs the setter again on every show(). This re-attaches the three
        // handlers, replacing the earlier ones rather than stacking them.
        onItemClickListener = function
        show()
    }
}
