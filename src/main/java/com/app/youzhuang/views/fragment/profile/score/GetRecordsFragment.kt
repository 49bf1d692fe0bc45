/*
 * Lists point records that arrive as navigation arguments, in a vertical list with dividers, and
 * opens a detail dialog when a record is tapped. The companion show packs the list into a bundle
 * and navigates here, and mPointList reads it back lazily. mAdapter is lateinit, so initView must
 * run before loadData and setListener use it.
 */
package com.app.youzhuang.views.fragment.profile.score

import android.support.core.annotations.LayoutId
import android.support.core.base.EmptyViewModel
import android.support.core.extensions.toBundle
import android.support.core.functional.Navigable

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

import com.app.youzhuang.R
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.models.PointDetail
import com.app.youzhuang.views.adapters.RecordPointAdapter
import com.app.youzhuang.views.dialogs.PointDetailDialog

// 获取记录
@LayoutId(R.layout.fragment_get_records)
class GetRecordsFragment : AppFragment<EmptyViewModel>() {

    private lateinit var mAdapter: RecordPointAdapter

    /**
     * Reads the list stored under the ArrayList class name key; if the arguments or that entry are
     * missing, the null reaches a cast to a non-null type and throws.
     */
    private val mPointList by lazy {
        arguments?.get(ArrayList::class.java.name) as ArrayList<PointDetail>
    }

    /**
     * Lazy, so the dialog is built on the first tap and reused for later taps.
     */
    private val pointDetailDialog by lazy { PointDetailDialog(appActivity) }

    override fun initView() {
        super.initView()
        mAdapter = RecordPointAdapter(requireView().findViewById(R.id.rvRecord))
        requireView().findViewById<RecyclerView>(R.id.rvRecord)
            .addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL))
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

    companion object {
        fun show(nav: Navigable, list: ArrayList<PointDetail>) {
            // The whole list travels in the argument bundle that mPointList reads back.
            nav.animNavigate(R.id.getRecordsFragment, args = list.toBundle())
        }
    }

}
