/*
 * Shows a brand list grouped under A–Z letter headers, where the user can jump to a letter, filter
 * by typed text and confirm one brand to send back. loadData asks the view model for brands, and
 * observeData turns the result into sorted entries in dateList and builds mAdapter from them. The
 * letter bar, search box and confirm button all read dateList and mAdapter. Each of them checks
 * dateList for null first, because mAdapter is lateinit and is only assigned in the same observer
 * block that sets dateList. Confirming navigates up and posts the chosen brand name through
 * appEvent.selectBrand.
 */
package com.app.youzhuang.views.fragment.search

import android.graphics.Color
import android.support.core.annotations.LayoutId
import android.support.core.extensions.observe
import android.support.core.functional.Navigable
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.extensions.navigateUp
import com.app.youzhuang.models.Brand
import com.app.youzhuang.utils.PinyinUtils
import com.app.youzhuang.viewmodels.SearchViewModel
import com.app.youzhuang.widgets.azlist.AZItemEntity
import com.app.youzhuang.widgets.azlist.AZTitleDecoration
import com.app.youzhuang.widgets.azlist.AZWaveSideBarView
import com.app.youzhuang.widgets.azlist.ItemAdapter
import com.app.youzhuang.widgets.azlist.LettersComparator

import kotlinx.android.synthetic.main.fragment_select_brand.*

import java.util.ArrayList
import java.util.Collections
import java.util.regex.Pattern

@LayoutId(R.layout.fragment_select_brand)
@MainBottomBarOption(visible = false)
@ActionBarOptions(
        title = R.string.text_brand_list,
        visible = true,
        backgroundColor = "#FFFFFF",
        visibleHome = false
)
class SelectBrandFragment : AppFragment<SearchViewModel>() {
    /**
     * Full sorted list, null until the first non-empty brand result arrives; it stays the source
     * for resetting and filtering searches.
     */
    var dateList: MutableList<AZItemEntity<Brand>>? = null
    var searchDateList: MutableList<AZItemEntity<Brand>>? = null
    lateinit var mAdapter: ItemAdapter

    override fun initView() {
        super.initView()
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        mRecyclerView.addItemDecoration(
            AZTitleDecoration(
                AZTitleDecoration.TitleAttributes(context!!)
                    .setItemHeight(40)
                    .setTextPadding(16)
                    .setTextSize(12)
                    .setTextColor(
                        Color.parseColor("#666666")
                    )
                    .setBackgroundColor(
                        Color.parseColor("#efefef")
                    )
            )
        )
    }

    override fun setListener() {
        super.setListener()
        mBarList.setOnLetterChangeListener(object : AZWaveSideBarView.OnLetterChangeListener {
            override fun onLetterChange(letter: String?) {
                if (letter == null || dateList == null) return
                // 该字母首次出现的位置
                val position = mAdapter.getSortLettersFirstPosition(letter)
                // -1 means no entry carries this letter, so the list stays where it is.
                if (position != -1) {
                    // An offset of 0 puts the letter's first item at the very top, while the
                    // fallback only scrolls until the item is visible.
                    if (mRecyclerView.layoutManager is LinearLayoutManager) {
                        (mRecyclerView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                            position,
                            0
                        )
                    } else {
                        mRecyclerView.layoutManager?.scrollToPosition(position)
                    }
                }
            }
        })
        etSearch.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (dateList == null) return true
                    // An empty query restores the complete list instead of filtering.
                    if (TextUtils.isEmpty(v.text.toString())) {
                        mAdapter.dataList = dateList ?: mutableListOf()
                    } else {
                        mAdapter.dataList = search(v.text.toString(), dateList!!) ?: mutableListOf()
                        // Re-sends the action as DONE; this listener returns false for it, so the
                        // field's default DONE handling runs.
                        etSearch.onEditorAction(EditorInfo.IME_ACTION_DONE)
                    }

                    return true
                }
                return false
            }
        })

        btConfirm.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The dateList check short-circuits, so mAdapter is never read before it is
                // initialised.
                if (dateList == null || TextUtils.isEmpty(mAdapter.selectItem?.br_BrandNm)) {
                    toast("请选择品牌")
                    return
                }
                navigateUp()
                // Posts the name after leaving this screen; the non-empty check above means an
                // empty string is not expected here.
                appEvent.selectBrand.postValue(mAdapter.selectItem?.br_BrandNm ?: "")
            }
        })
    }

    /**
     * 加载品牌数据
     */
    override fun loadData() {
        super.loadData()
        // The posted value starts the request, and its reply comes back through brandListSuccess.
        viewModel.brandList.postValue("10000")
    }

    /**
     * 接受加载结果
     */
    override fun observeData() {
        super.observeData()
        this.viewModel.brandListSuccess.observe(this) {
            // Loading is cleared before the null and empty checks, so the indicator stops even
            // when no list is shown.
            viewModel.loading.value = false
            it ?: return@observe
            // When the brand list is null or empty, the right side returns, so the old list and
            // adapter stay in place.
            it.brand.isNullOrEmpty() && return@observe

            dateList = fillData(it.brand!!)
            // fillData keeps the server order, so grouping by letter only happens here.
            Collections.sort(dateList, LettersComparator())
            mAdapter = ItemAdapter(dateList!!)
            mRecyclerView.adapter = mAdapter
        }
    }

    private fun fillData(date: List<Brand>): MutableList<AZItemEntity<Brand>> {
        val mSortList: MutableList<AZItemEntity<Brand>> = ArrayList()
        for (i in date.indices) {
            val sortModel = AZItemEntity<Brand>()
            sortModel.value = date[i]
            //汉字转换成拼音
            val pinyin: String = PinyinUtils.getPingYin(date[i].br_BrandNm)
            // The first pinyin character, upper-cased, becomes the group key; for example a name
            // starting with a digit yields a key that fails the check below.
            val sortString = pinyin.substring(0, 1).toUpperCase()

            // 正则表达式，判断首字母是否是英文字母
            if (Pattern.compile("[A-Z]", Pattern.CASE_INSENSITIVE).matcher(sortString).matches()) {
                sortModel.sortLetters = sortString.toUpperCase()
            } else {
                // Every key that is not a Latin letter is grouped under "#".
                sortModel.sortLetters = "#"
            }
            mSortList.add(sortModel)
        }
        return mSortList
    }

    /**
     * Scans the given list in order, so the results keep their letter sorting. The returned list
     * is never null, and an empty one means no match.
     */
    fun search(key: String, list: List<AZItemEntity<Brand>>): MutableList<AZItemEntity<Brand>>? {
        val mSortList: MutableList<AZItemEntity<Brand>> = ArrayList()
        for (i in list.indices) {
            val brandNm = list[i].value?.br_BrandNm ?: ""
            // Names that contain Chinese are matched case-sensitively, while other names ignore
            // case, so "nik" finds "NIKE".
            if (isContainChinese(brandNm)) {
                if ((list[i].value?.br_BrandNm ?: "").contains(key)) {
                    mSortList.add(list[i])
                }
            } else {
                if ((list[i].value?.br_BrandNm ?: "").toLowerCase()
                        .contains(key.toLowerCase())
                ) {
                    mSortList.add(list[i])
                }
            }
        }
        return mSortList
    }

    fun isContainChinese(str: String): Boolean {
        // find() succeeds if any single character falls in the CJK range, not only when the whole
        // string does.
        return Pattern.compile("[\u4e00-\u9fa5]").matcher(str).find()
    }

    companion object {

        fun show(nav: Navigable) {
            nav.animNavigate(R.id.selectBrandFragment)
        }
    }
}
