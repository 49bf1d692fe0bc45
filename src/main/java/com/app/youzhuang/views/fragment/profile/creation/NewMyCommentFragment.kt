/*
 * Hosts three comment lists (product, notes, article) as pages of a ViewPager2 and uses three
 * buttons as tabs. Swiping is turned off, so a page changes only when a button sets currentItem.
 * The page-change callback then restyles all three buttons from the new position. Page indexes
 * come from the order of the addFragment calls, and the button click indexes and every when branch
 * depend on that same 0, 1, 2 order.
 */
package com.app.youzhuang.views.fragment.profile.creation

import android.support.core.annotations.LayoutId
import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2
import com.app.youzhuang.R
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.viewmodels.ProductViewModel
import com.app.youzhuang.views.pager.ViewPagerCreationAdapter
import kotlinx.android.synthetic.main.fragment_new_my_comment.*

@LayoutId(R.layout.fragment_new_my_comment)
class NewMyCommentFragment() : AppFragment<ProductViewModel>() {

    // lateinit: assigned in initViewPager, which initView calls.
    private lateinit var vpCreationAdapter: ViewPagerCreationAdapter

    override fun initView() {
        super.initView()
        initViewPager()
    }

    private fun initViewPager() {
        // Uses the child fragment manager and this fragment's lifecycle, so the pages belong to
        // this fragment.
        vpCreationAdapter =
            ViewPagerCreationAdapter(childFragmentManager, this.lifecycle)

        // The order of these calls fixes page indexes: product 0, notes 1, article 2.
        vpCreationAdapter.addFragment(MyCommentForProductFragment())
        vpCreationAdapter.addFragment(MyCommentForNotesFragment())
        vpCreationAdapter.addFragment(MyCommentForArticleFragment())

        vpCreation.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        vpCreation.adapter = vpCreationAdapter
        // With user input off, the buttons below are the only way to change page.
        vpCreation.isUserInputEnabled = false

        vpCreation.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // The selected page's button gets the highlighted drawable and the others get the
                // neutral one; for example, position 1 highlights btNotes and resets btProduct and
                // btArticle.
                btProduct.setBackgroundResource(
                    when (position) {
                        0 -> R.drawable.button_1aff5f5f_radius_14
                        else -> R.drawable.button_1a000000_radius_14
                    }
                )

                btNotes.setBackgroundResource(
                    when (position) {
                        1 -> R.drawable.button_1aff5f5f_radius_14
                        else -> R.drawable.button_1a000000_radius_14
                    }
                )

                btArticle.setBackgroundResource(
                    when (position) {
                        2 -> R.drawable.button_1aff5f5f_radius_14
                        else -> R.drawable.button_1a000000_radius_14
                    }
                )

                // Text colours follow the same rule as the backgrounds; context!! throws if the
                // callback runs while the fragment is detached.
                btProduct.setTextColor(
                    ContextCompat.getColor(
                        context!!,
                        when (position) {
                            0 -> R.color.bittersweet
                            else -> R.color.mineShaft
                        }
                    )
                )

                btNotes.setTextColor(
                    ContextCompat.getColor(
                        context!!,
                        when (position) {
                            1 -> R.color.bittersweet
                            else -> R.color.mineShaft
                        }
                    )
                )

                btArticle.setTextColor(
                    ContextCompat.getColor(
                        context!!,
                        when (position) {
                            2 -> R.color.bittersweet
                            else -> R.color.mineShaft
                        }
                    )
                )
            }
        })

        btProduct.setOnClickListener {
            // Setting currentItem causes the callback above to restyle the buttons.
            vpCreation.currentItem = 0
        }
        btNotes.setOnClickListener {
            vpCreation.currentItem = 1
        }
        btArticle.setOnClickListener {
            vpCreation.currentItem = 2
        }
    }
}
