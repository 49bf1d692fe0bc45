/*
 * Shows a full-screen preview of one showcase background at a time, chosen from a list passed in
 * the navigation arguments, and lets the user step left or right through that list and apply the
 * one on screen. The list index in checkIndex is shared state: initView, the arrow handlers and
 * setStatus all read it to pick the current ShowCaseBg, its shadow list for the adapter and the
 * arrow visibility. Confirming writes the chosen id into the view model, and the success observer
 * closes the screen.
 */
package com.app.youzhuang.views.fragment.profile

import android.support.core.annotations.LayoutId
import android.support.core.extensions.observe
import android.support.core.extensions.call
import android.support.core.extensions.toBundle
import android.support.core.functional.Navigable
import android.widget.ImageView
import android.widget.TextView

import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.extensions.hide
import com.app.youzhuang.extensions.navigateUp
import com.app.youzhuang.extensions.show
import com.app.youzhuang.models.ShowCaseBg
import com.app.youzhuang.viewmodels.RankViewModel
import com.app.youzhuang.views.adapters.SkinPreviewAdapter
import com.app.youzhuang.widgets.image.AppImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import kotlinx.android.synthetic.main.fragment_skin_preview.view.*

import java.util.ArrayList

/**
 * 应用皮肤预览
 */
@LayoutId(R.layout.fragment_skin_preview)
@ActionBarOptions(back = true, backgroundColor = "#FFFFFF", title = R.string.skin_preview, visible = true, visibleHome = false)
@MainBottomBarOption(visible = false)
class ShowcaseSkinPreviewFragment : AppFragment<RankViewModel>() {

    companion object {

        /**
         * Packs the list into a bundle so that mapList can read it back under the ArrayList
         * class-name key and the fragment can start on the entry whose isCheck is set.
         */
        fun show(nav: Navigable, mapList: ArrayList<ShowCaseBg>) {
            nav.animNavigate(R.id.showcaseSkinPreviewFragment, mapList.toBundle())
        }
    }

    /**
     * Read lazily, so it is only resolved on first use, after the arguments are attached; the cast
     * expects the list written by show.
     */
    private val mapList: ArrayList<ShowCaseBg> by lazy { arguments?.get(ArrayList::class.java.name) as ArrayList<ShowCaseBg> }
    var checkIndex = 0//当前点击位置
    lateinit var mAdapter: SkinPreviewAdapter

    /**
     * With an empty list nothing is set up, including mAdapter.
     */
    override fun initView() {
        super.initView()
        if (mapList.size > 0) {
            // The whole list is scanned and each checked entry overwrites the index, so the last
            // checked one wins; if none is checked the preview starts at 0.
            mapList.forEachIndexed { index, mShowcaseBg ->
                if (mShowcaseBg.isCheck) {
                    checkIndex = index
                }
            }
            val bg = mapList[checkIndex]
            // A new adapter is bound to the RecyclerView for each shown entry, with that entry's
            // bottom color and shadow list.
            mAdapter = SkinPreviewAdapter(requireView().mRecyclerView)
            mAdapter.bottom_color = bg.bottom_color
            mAdapter.submitList(bg.shadow)
            setStatus()
            setView(bg)
        }
    }


    fun setView(showCaseBg: ShowCaseBg) {
        // The image URL is a fixed host joined with the entry's file_path and file; placeholder
        // and error both fall back to no_image.
        val imgUrl = "https://api.hufudang.net" + showCaseBg.file_path + showCaseBg.file
        Glide.with(this).load(imgUrl).fitCenter()
                .apply(RequestOptions.placeholderOf(R.drawable.no_image).error(R.drawable.no_image))
                .into(requireView().findViewById<AppImageView>(R.id.ivImage))
        requireView().tvName.text = showCaseBg.name
    }

    override fun setListener() {
        super.setListener()
        requireView().ivPeelingLeft.setOnClickListener {
            // Stops at the first entry; for example, with three entries and checkIndex 1, one tap
            // gives 0 and hides the left arrow.
            if (checkIndex == 0) {
                return@setOnClickListener
            }
            checkIndex--
            setStatus()
            val bg = mapList[checkIndex]
            mAdapter = SkinPreviewAdapter(requireView().mRecyclerView)
            mAdapter.bottom_color = bg.bottom_color
            mAdapter.submitList(bg.shadow)
            setView(bg)
        }
        requireView().ivPeelingRight.setOnClickListener {
            // Stops at the last entry; with three entries, index 2 ignores the tap.
            if (checkIndex == mapList.size - 1) {
                return@setOnClickListener
            }
            checkIndex++
            setStatus()
            val bg = mapList[checkIndex]
            mAdapter = SkinPreviewAdapter(requireView().mRecyclerView)
            mAdapter.bottom_color = bg.bottom_color
            mAdapter.submitList(bg.shadow)
            setView(bg)
        }

        requireView().findViewById<TextView>(R.id.btConfirm).setOnClickListener {
            val bg = mapList[checkIndex]
            // Applies the entry currently on screen, not the one that was checked on entry.
            viewModel.setShowcaseSkin.value = bg.id
        }
    }

    fun setStatus() {
        // Index 0 is tested first, so in a one-item list the first branch is taken.
        when (checkIndex) {
            0 -> {
                requireView().findViewById<ImageView>(R.id.ivPeelingLeft).hide()
                requireView().findViewById<ImageView>(R.id.ivPeelingRight).show()
            }
            mapList.size - 1 -> {
                requireView().findViewById<ImageView>(R.id.ivPeelingLeft).show()
                requireView().findViewById<ImageView>(R.id.ivPeelingRight).hide()
            }
            else -> {
                requireView().findViewById<ImageView>(R.id.ivPeelingLeft).show()
                requireView().findViewById<ImageView>(R.id.ivPeelingRight).show()
            }
        }
    }

    override fun observeData() {
        super.observeData()
        // Notifies other screens through appEvent, ends the loading state and returns to the
        // previous screen.
        viewModel.setShowcaseSkinSuccess.observe(this) {
            appEvent.showCaseSkinSuccess.call()
            viewModel.loading.value = false
            toast("设置成功")
            navigateUp()
        }
    }

}
