/*
 * Shows a list of PointDetail records handed over through the navigation arguments, with dividers
 * between rows, and opens a detail dialog for a tapped record. show packs the list into a bundle
 * and navigates here. The fragment reads the list back lazily and passes it to the adapter in
 * loadData.
 */
package com.app.youzhuang.views.fragment.profile.score

import android.support.core.annotations.LayoutId
import android.support.core.base.EmptyViewModel
import android.support.core.extensions.toBundle
import android.support.core.functional.Navigable
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.models.PointDetail
import com.app.youzhuang.views.adapters.RecordPointAdapter
import com.app.youzhuang.views.dialogs.PointDetailDialog

@LayoutId(R.layout.fragment_usage_point)
class UsagePointFragment : AppFragment<EmptyViewModel>() {
    companion object {
        fun show(nav: Navigable, list: ArrayList<PointDetail>) {
            nav.animNavigate(R.id.usagePointFragment, list.toBundle())
        }
    }

    /**
     * Set in initView. loadData and setListener both use it, so they must run after initView or
     * the lateinit access throws.
     */
    private lateinit var mAdapter: RecordPointAdapter
    private val pointDetailDialog: PointDetailDialog by lazy { PointDetailDialog(appActivity) }

    /**
     * Looked up under the ArrayList class name as key. If arguments is null or lacks that entry,
     * the cast to a non-null list throws on first access.
     */
    private val mPointList by lazy {
        arguments?.get(ArrayList::class.java.name) as ArrayList<PointDetail>
    }

    override fun initView() {
        super.initView()

        mAdapter = RecordPointAdapter(view!!.findViewById(R.id.rvRecord))
        view!!.findViewById<RecyclerView>(R.id.rvRecord).addItemDecoration(
            DividerItemDecoration(context, LinearLayoutManager.VERTICAL)
        )
    }

    override fun loadData() {
        super.loadData()

        mAdapter.submit(mPointList)
    }

    override fun setListener() {
        super.setListener()

        mAdapter.setOnItemClickListener {
            pointDetailDialog.show(it)
        }
    }

}
