/*
 * Shows one user's level details. The user id and name arrive as a Pair in the arguments, and
 * show() is what builds that bundle. The name becomes the action bar title. Assigning the id to
 * the view model's getCharacter requests the data, and the getCharacterSuccess observer fills the
 * level image, the texts and the ranking list.
 */
package com.app.youzhuang.views.fragment.profile

import android.os.Bundle
import android.support.core.annotations.LayoutId
import android.support.core.extensions.observe
import android.support.core.extensions.toBundle
import android.support.core.functional.Navigable
import android.widget.ImageView
import android.widget.TextView
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.viewmodels.AuthorViewModel
import com.app.youzhuang.views.adapters.LevelThatAdapter
import com.app.youzhuang.widgets.AppActionBar
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

@LayoutId(R.layout.fragment_level_that)
@MainBottomBarOption(visible = false)
@ActionBarOptions(
    title = 0,
    backgroundColor = "#FFFFFF",
    visible = true,
    back = true,
    visibleHome = false
)
class LevelThatFragment : AppFragment<AuthorViewModel>() {

    /**
     * The pair is looked up under Pair's class name, so the arguments must hold it under that key.
     * A missing entry makes the non-null cast throw on first access.
     */
    private val argument: Pair<Int, String> by lazy { arguments?.get(Pair::class.java.name) as Pair<Int, String> }
    /**
     * For a pair (42, "guest"), mUserID is 42 and mUserName is "guest". Both are read lazily from
     * the same argument.
     */
    private val mUserID: Int by lazy { argument.first }
    private val mUserName: String by lazy { argument.second }

    private lateinit var mAdapter: LevelThatAdapter

    override fun onNewArguments(args: Bundle) {
        super.onNewArguments(args)
        // The annotation sets title = 0, so the title is only filled in here, from the passed
        // name.
        appActivity.findViewById<AppActionBar>(R.id.appActionBar).showTitle(mUserName)
    }

    override fun initView() {
        super.initView()
        // The adapter is built here, before the observer below can submit to it.
        mAdapter = LevelThatAdapter(requireView().findViewById(R.id.mRecyclerView))
    }

    override fun loadData() {
        super.loadData()
        // Assigning the id is what requests the load. The response is read from
        // getCharacterSuccess in observeData.
        viewModel.getCharacter.value = mUserID
    }

    override fun observeData() {
        super.observeData()
        viewModel.getCharacterSuccess.observe(this) {
            it?.apply {
                // The image URL is the fixed host followed directly by iden_imgpath and then
                // iden_file. No separator is added between them.
                Glide.with(this@LevelThatFragment)
                    .load("https://api.backend.example${this.iden_imgpath}${this.iden_file}")
                    .apply(RequestOptions())
                    .into(requireView().findViewById<ImageView>(R.id.ivLevel))

                requireView().findViewById<TextView>(R.id.tvLevelName).text = this.name
                requireView().findViewById<TextView>(R.id.tvReview).text = this.review.toString()
                requireView().findViewById<TextView>(R.id.tvDiffer).text = this.differ
                // A null or empty ranking leaves the adapter's current list untouched.
                if (!this.ranking.isNullOrEmpty()) {
                    mAdapter.submit(this.ranking)
                }
            }
        }
    }

    override fun setListener() {
        super.setListener()

    }

    companion object {
        fun show(nav: Navigable, pair: Pair<Int, String>) {
            // The pair is turned into the bundle that the argument delegate above reads back.
            nav.animNavigate(R.id.levelThatFragment, pair.toBundle())
        }
    }
}
