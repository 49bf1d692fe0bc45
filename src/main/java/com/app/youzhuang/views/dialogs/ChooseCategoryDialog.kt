/*
 * Lists categories in a RecyclerView and hands the user's pick to a callback that takes a nullable
 * Category. Tapping a row passes that row's category. Tapping the "all" layout passes null. Both
 * then dismiss the dialog. Both constructors build the same adapter, divider and handlers.
 * show(list, function) submits the list, stores the callback and displays the dialog. Handlers
 * read the callback when clicked, so a later show can replace it.
 */
package com.app.youzhuang.views.dialogs

import android.content.Context
import android.support.core.extensions.getActivity
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.app.AppActivity
import com.app.youzhuang.app.AppDialog
import com.app.youzhuang.models.Category
import com.app.youzhuang.views.adapters.SCategoryAdapter
import com.app.youzhuang.widgets.DividerItemDecorator

class ChooseCategoryDialog : AppDialog {

    constructor(context: Context) : super(context) {
        setContentView(R.layout.dialog_choose_category)

        findViewById<ImageButton>(R.id.ibClose).setOnClickListener {
            dismiss()
        }

        // The adapter is bound to the rvCategory list and assigned here. Doing it in the
        // constructor initialises the lateinit field before any handler or show() can use it.
        mAdapter = SCategoryAdapter(findViewById<RecyclerView>(R.id.rvCategory))
        // The `!!` throws if the divider drawable cannot be resolved, which would fail dialog
        // construction.
        val decorator = DividerItemDecorator(ContextCompat.getDrawable(context, R.drawable.divider)!!)
        findViewById<RecyclerView>(R.id.rvCategory).addItemDecoration(decorator)

        mAdapter.setOnItemClickListener {
            onItemClickListener?.invoke(it)
            dismiss()
        }
        // null here means no specific category was chosen, as distinct from any row in the list.
        findViewById<LinearLayout>(R.id.allLayout).setOnClickListener {
            onItemClickListener?.invoke(null)
            dismiss()
        }
    }

    /**
     * Identical to the Context constructor, so both must be kept in step.
     */
    constructor(fragment: Fragment) : super(fragment) {
        setContentView(R.layout.dialog_choose_category)

        findViewById<ImageButton>(R.id.ibClose).setOnClickListener {
            dismiss()
        }

        mAdapter = SCategoryAdapter(findViewById<RecyclerView>(R.id.rvCategory))
        val decorator = DividerItemDecorator(ContextCompat.getDrawable(context, R.drawable.divider)!!)
        findViewById<RecyclerView>(R.id.rvCategory).addItemDecoration(decorator)

        mAdapter.setOnItemClickListener {
            onItemClickListener?.invoke(it)
            dismiss()
        }
        findViewById<LinearLayout>(R.id.allLayout).setOnClickListener {
            onItemClickListener?.invoke(null)
            dismiss()
        }
    }

    private val mActivity
        get(): AppActivity<*> {
            return context.getActivity() as AppActivity<*>
        }

    private lateinit var mAdapter: SCategoryAdapter
    /**
     * Has no custom setter, unlike the other dialogs here. While it is null, taps still dismiss
     * the dialog but report nothing.
     */
    var onItemClickListener: ((Category?) -> Unit)? = null

    fun show(mCategories: List<Category>, function: (category: Category?) -> Unit) {
        // The list is handed to the adapter before show(), so rows are supplied before the dialog
        // becomes visible.
        mAdapter.submitList(mCategories)
        onItemClickListener = function
        show()
    }
}
