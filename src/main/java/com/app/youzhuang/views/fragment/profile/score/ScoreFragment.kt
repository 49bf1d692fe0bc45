/*
 * Shows the user's point balance and point records, fetched through AuthorViewModel.mypagePoint on
 * first load and again whenever the screen is shown again. Each result is kept in mPoint, so the
 * MenuPopup on tvMore can switch between the all, saved and used record lists without a new
 * request. Tapping a record opens PointDetailDialog, and the two buttons lead to CheckFragment and
 * PointMallFragment. The adapter and popup are created in initView, which must come before
 * setListener and any observed result.
 */
package com.app.youzhuang.views.fragment.profile.score

import android.support.core.annotations.LayoutId
import android.support.core.extensions.call
import android.support.core.extensions.observe
import android.support.core.functional.Navigable
import android.widget.Button
import android.widget.TextView

import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.extensions.formatNumber
import com.app.youzhuang.extensions.show
import com.app.youzhuang.models.Point
import com.app.youzhuang.viewmodels.AuthorViewModel
import com.app.youzhuang.views.adapters.RecordPointAdapter
import com.app.youzhuang.views.dialogs.PointDetailDialog
import com.app.youzhuang.views.fragment.check.CheckFragment
import com.app.youzhuang.views.fragment.profile.point_mall.PointMallFragment
import com.app.youzhuang.views.popups.MenuPopup

@LayoutId(R.layout.fragment_point_old)
@ActionBarOptions(title = R.string.text_my_point, visible = true, back = true, backgroundColor = "#FF5F5F", visibleHome = false)
@MainBottomBarOption(visible = false)
class ScoreFragment : AppFragment<AuthorViewModel>() {

    /**
     * Latest mypagePointSuccess result; null until the first response, so a popup choice made
     * before then lists nothing and passes true for noneLayout.
     */
    var mPoint: Point? = null

    private lateinit var mAdapter: RecordPointAdapter

    lateinit var popup: MenuPopup<String>

    override fun initView() {
        super.initView()

        popup = MenuPopup<String>(this, appActivity).apply {
            setListener {
                // Clearing first means a label that matches no branch leaves the list empty.
                mAdapter.clear()
                when (it) {
                    "使用记录" -> {
                        mAdapter.submit(mPoint?.use_point ?: arrayListOf())
                        // The empty-state flag is true when the chosen list is null or has no
                        // items, e.g. use_point of size 0.
                        show(mPoint?.use_point.isNullOrEmpty(), requireView().findViewById(R.id.noneLayout))
                        requireView().findViewById<TextView>(R.id.tvMore).text = it

                    }
                    "全部记录" -> {
                        mAdapter.submit(mPoint?.all_point ?: arrayListOf())
                        show(mPoint?.all_point.isNullOrEmpty(), requireView().findViewById(R.id.noneLayout))
                        requireView().findViewById<TextView>(R.id.tvMore).text = it
                    }
                    "获取记录" -> {
                        mAdapter.submit(mPoint?.save_point ?: arrayListOf())
                        show(mPoint?.save_point.isNullOrEmpty(), requireView().findViewById(R.id.noneLayout))
                        requireView().findViewById<TextView>(R.id.tvMore).text = it
                    }
                    else -> {
                    }
                }
            }
            // These labels must match the when branches above character for character, or a choice
            // falls into the empty else branch.
            setItems(arrayListOf("全部记录", "获取记录", "使用记录"))
            setupWithView(requireView().findViewById(R.id.tvMore))
        }


        // Created after the popup, which is fine because the popup listener only touches mAdapter
        // when an item is picked, after initView has finished.
        mAdapter = RecordPointAdapter(requireView().findViewById(R.id.rvRecord))
    }

    override fun loadData() {
        super.loadData()
        // Only starts the request; the balance and list are filled in by the mypagePointSuccess
        // observer.
        viewModel.mypagePoint.call()
    }

    override fun onFragmentShownAgain() {
        super.onFragmentShownAgain()
        // Back from check-in, a task or the mall: the balance and the records show what changed.
        viewModel.mypagePoint.call()
    }

    override fun observeData() {
        super.observeData()
        viewModel.mypagePointSuccess.observe(this) {
            mPoint = it
            // The balance is formatted and suffixed with P; a null result or now_point makes the
            // template render the text null before P.
            requireView().findViewById<TextView>(R.id.tvPoint).text = "${it?.now_point?.formatNumber()}P"
            // Every result, including refreshes on return to the screen, lists all_point whichever
            // popup choice was last made.
            mAdapter.submit(it?.all_point ?: arrayListOf())
            // True when no result arrived or all_point is null or empty.
            show(it == null || it.all_point.isNullOrEmpty(), requireView().findViewById(R.id.noneLayout))
        }
    }

    /**
     * Built on the first record tap and reused afterwards.
     */
    private val pointDetailDialog by lazy { PointDetailDialog(appActivity) }

    override fun setListener() {
        super.setListener()

        mAdapter.setOnItemClickListener {
            pointDetailDialog.show(it)
        }

        requireView().findViewById<Button>(R.id.btGetScore).setOnClickListener {
            CheckFragment.show(this)
        }

        requireView().findViewById<Button>(R.id.btShop).setOnClickListener {
            // Opens the mall with the pair 0 to an empty string as its argument.
            PointMallFragment.show(this, 0 to "")
        }

    }

    companion object {
        fun show(nav: Navigable) {
            nav.animNavigate(R.id.scoreFragment)
        }
    }

}
