/*
 * Robolectric tests for the ranking list, the Circle tab and the Welfare tab. Each check compares
 * a list's contents with values derived from the test backend's store of products, reviews, users
 * and offers. The rows extension reads a list's data straight from its PageRecyclerAdapter, so
 * order and content are checked without binding views, while taps and text checks still go through
 * view holders. Filter modes are picked from the latest popup window by their text, and tabs by
 * index, with settle(backend) after each choice.
 */
package com.app.youzhuang.rank

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.app.youzhuang.R
import com.app.youzhuang.ScreenTest
import com.app.youzhuang.models.CarefullyChosen
import com.app.youzhuang.models.CircleRanking
import com.app.youzhuang.models.Rank
import com.app.youzhuang.models.Welfare
import com.app.youzhuang.models.WelfareContras
import com.app.youzhuang.settle
import com.app.youzhuang.views.activity.LoginActivity
import com.app.youzhuang.views.dialogs.CircleCommentDialog
import com.app.youzhuang.views.fragment.circle.CarefullyChosenFragment
import com.app.youzhuang.views.fragment.circle.CircleCommentFragment
import com.app.youzhuang.views.fragment.circle.CircleFragment
import com.app.youzhuang.views.fragment.circle.CircleOfTalentFragment
import com.app.youzhuang.views.fragment.circle.CircleRankingFragment
import com.app.youzhuang.views.fragment.circle.CircleWelfareFragment
import com.app.youzhuang.views.fragment.circle.WelfareChildFragment
import com.app.youzhuang.views.fragment.product.CircleProductFragment
import com.app.youzhuang.views.fragment.rank.NewRankListFragment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import com.google.android.material.tabs.TabLayout
import android.support.core.base.PageRecyclerAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.time.Duration

/** Rankings, the Circle tab and the Welfare tab. */
@RunWith(RobolectricTestRunner::class)
class RankTest : ScreenTest() {
    /**
     * An unchecked cast: if T does not match the adapter's element type, the ClassCastException
     * only appears when an element is used.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> RecyclerView.rows(): List<T> = (adapter as PageRecyclerAdapter<T>).getData()

    /**
     * first throws if the ranked product id is not in the store.
     */
    private fun category(rank: Rank) = backend.store.d.products.first { it.id == rank.productId }.category

    /** As a guest, opens home's 排行 更多 and picks [mode] in its filter. */
    private fun openRankingBy(mode: String): NewRankListFragment {
        start(phone = null)
        activity.findViewById<TextView>(R.id.tvRankMore).performClick()
        settle(backend)
        val screen = screen() as NewRankListFragment
        // The category filter opens a popup, and choose then taps the entry whose text matches
        // mode.
        screen.requireView().findViewById<TextView>(R.id.mCategoryFilter).performClick()
        choose(mode)
        return screen
    }

    private fun choose(popupItem: String) {
        val popup: PopupWindow = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        // The popup's content is expected to hold one ViewGroup whose children are all TextViews.
        // first throws NoSuchElementException if no entry has exactly this text.
        val rows = (popup.contentView as ViewGroup).getChildAt(0) as ViewGroup
        (0 until rows.childCount).map { rows.getChildAt(it) as TextView }.first { it.text == popupItem }.performClick()
        settle(backend)
    }

    @Test
    fun homeRankingMoreOpensTheCategoryRankingThenTheRankingOfAnAgeGroup() {
        start(phone = null)
        activity.findViewById<TextView>(R.id.tvRankMore).performClick()
        settle(backend)
        val screen = screen() as NewRankListFragment
        val list = screen.requireView().findViewById<RecyclerView>(R.id.rvProduct)
        val skinCare = list.rows<Rank>()
        assertTrue(skinCare.isNotEmpty())
        // the home's first category (skin care, "01"), best rated first
        assertTrue(skinCare.all { category(it) == "01" })
        // Grades must already be in descending order: a copy sorted descending must equal the list
        // as shown.
        assertEquals(skinCare.map { it.grade }.sortedDescending(), skinCare.map { it.grade })

        screen.requireView().findViewById<TextView>(R.id.mCategoryFilter).performClick()
        choose("根据年龄")
        val tabs = screen.requireView().findViewById<TabLayout>(R.id.tlCategory)
        tabs.getTabAt(2)!!.select() // 20 岁
        settle(backend)
        val twenties = list.rows<Rank>()
        // the only member in their twenties (born 1998) gave 5 stars to these, so one of them leads
        val favourites = backend.store.d.reviews.filter { it.user == 3 && it.grade == 5 }.map { it.product }
        assertTrue(twenties.first().productId in favourites)
    }

    @Test
    fun circleTabRanksTalentsByReviewedProductsAndShowsMyPlace() {
        start()
        tab(1)
        val talent = (screen() as CircleFragment).childFragmentManager.fragments.filterIsInstance<CircleOfTalentFragment>().single().requireView()
        val ranking = talent.findViewById<RecyclerView>(R.id.mRecyclerViewForRanking).rows<CircleRanking>()
        // 彩妆控 (idx 3) reviewed six different products, more than anyone else
        assertEquals(3, ranking.first().re_memNo)
        // Rankings run 1, 2, 3 and so on in list order, with no gaps or repeats. Example: three
        // rows must carry rankings 1, 2 and 3.
        assertEquals((1..ranking.size).toList(), ranking.map { it.ranking })

        talent.findViewById<TextView>(R.id.tvMyRanking).performClick()
        settle(backend)
        val mine = screen() as CircleRankingFragment
        // My place is user 1's 1-based position in the talent list. My screen must show it in the
        // 第N名 text, with 4 products used.
        val place = ranking.indexOfFirst { it.re_memNo == 1 } + 1
        assertEquals("第${place}名", mine.requireView().findViewById<TextView>(R.id.tvMyRanking).text.toString())
        assertEquals("4", mine.requireView().findViewById<TextView>(R.id.tvUsedItNumber).text.toString())
    }

    @Test
    fun talentPageProductsShowHowManyMembersReviewedThem() {
        start()
        tab(1)
        val talent = (screen() as CircleFragment).childFragmentManager.fragments.filterIsInstance<CircleOfTalentFragment>().single().requireView()
        val products = talent.findViewById<RecyclerView>(R.id.mRecyclerViewForRank)
        val first = products.rows<Rank>().first()
        // Counts distinct users, so two reviews of the product by one user count once. The row
        // shows that number followed by 人用过.
        val users = backend.store.d.reviews.filter { it.product == first.productId }.map { it.user }.distinct().size
        assertTrue(users > 1)
        val row = products.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("${users}人用过", row.findViewById<TextView>(R.id.tvUsed).text.toString())
    }

    @Test
    fun welfareTabListsDealsBiggestDiscountFirstAndTheShopsOfOne() {
        start()
        tab(2)
        fun page() = (screen() as CircleWelfareFragment).childFragmentManager.fragments.filterIsInstance<WelfareChildFragment>().first().requireView()
        var list = page().findViewById<RecyclerView>(R.id.mRecyclerView)
        val deals = list.rows<Welfare>()
        // 控油矿物质散粉: 75 → 49.9 at 京东自营, a third off
        assertEquals(206, deals.first().pro_No)
        assertEquals("49.90", deals.first().zk_final_price)
        // its image is the product's own, and a tap on it opens the viewer
        val image = backend.store.d.products.first { it.id == 206 }.let { it.image_path + it.image_file }
        // single() requires exactly one small image, and it must end with the product's image path
        // plus file name.
        assertTrue(deals.first().small_images!!.single().endsWith(image))
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(R.id.ivProductImage).performClick()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        ShadowDialog.getLatestDialog().dismiss()

        // The list is looked up again after the image viewer is dismissed, so the current page's
        // view is used.
        list = page().findViewById(R.id.mRecyclerView)
        val second = list.rows<Welfare>()[1]
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        settle(backend)
        val product = screen() as CircleProductFragment
        val shops = product.requireView().findViewById<RecyclerView>(R.id.mRecyclerView)
        val names = (0 until shops.adapter!!.itemCount).map {
            shops.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.tvShopName).text.toString()
        }
        // The expected order is this product's offers sorted by final price, cheapest first. It is
        // compared with the shop names read from every row, so every row must be bound.
        val expected = backend.store.d.offers.filter { it.product == second.pro_No }.sortedBy { it.final_price }.map { it.shop }
        assertEquals(expected, names)
    }

    @Test
    fun skinTypeRankingListsProductsForThatSkinReviewedByItsMembersFirst() {
        val screen = openRankingBy("根据肤质")
        screen.requireView().findViewById<TabLayout>(R.id.tlCategory).getTabAt(2)!!.select() // 敏感性
        settle(backend)
        val sensitive = screen.requireView().findViewById<RecyclerView>(R.id.rvProduct).rows<Rank>()
        val products = backend.store.d.products.associateBy { it.id }
        assertTrue(sensitive.isNotEmpty())
        // Each listed product must have an empty skin_types list or one containing 3. The leading
        // product must also have a review from a member whose skin_type is 3.
        assertTrue(sensitive.all { products[it.productId]!!.skin_types.let { t -> t.isEmpty() || 3 in t } })
        val sensitiveMembers = backend.store.d.users.filter { it.skin_type == 3 }.map { it.idx }
        assertTrue(backend.store.d.reviews.any { it.product == sensitive.first().productId && it.user in sensitiveMembers })
    }

    @Test
    fun guestIsSentToLoginForMyRankingAndForADeal() {
        start(phone = null)
        tab(1)
        val talent = (screen() as CircleFragment).childFragmentManager.fragments.filterIsInstance<CircleOfTalentFragment>().single().requireView()
        talent.findViewById<TextView>(R.id.tvMyRanking).performClick()
        // As a guest, both taps start LoginActivity and leave the current screen in place.
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(screen() is CircleFragment)

        tab(2)
        val list = (screen() as CircleWelfareFragment).childFragmentManager.fragments.filterIsInstance<WelfareChildFragment>().first()
            .requireView().findViewById<RecyclerView>(R.id.mRecyclerView)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(screen() is CircleWelfareFragment)
    }

    @Test
    fun ageRankingOnAllPagesThroughEveryProductOnce() {
        val screen = openRankingBy("根据年龄") // opens on 全部, and the list goes on loading its later pages
        val everyone = screen.requireView().findViewById<RecyclerView>(R.id.rvProduct).rows<Rank>().map { it.productId }
        // every page is of the all-ages ranking, so each product shows up once
        assertEquals(backend.store.d.products.map { it.id }.sorted(), everyone.sorted())
    }

    @Test
    fun replyingFromTheChosenReviewsSheetCountsOnTheRowItWasOpenedFrom() {
        start()
        tab(1)
        val circle = screen() as CircleFragment
        // Switches the pager directly. idleFor runs one second of main-looper work so that the
        // page's delayed loading happens before settle.
        circle.requireView().findViewById<ViewPager>(R.id.mViewPager).currentItem = 1 // 精选
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        settle(backend)
        val chosen = circle.childFragmentManager.fragments.filterIsInstance<CarefullyChosenFragment>().single()
        val list = chosen.childFragmentManager.fragments.filterIsInstance<CircleCommentFragment>().first()
            .requireView().findViewById<RecyclerView>(R.id.rvComment)
        // Scrolls to i first so that its view holder exists. The view is looked up again on every
        // call because a holder can be rebound to another row.
        fun row(i: Int): View {
            list.scrollToPosition(i)
            settle(backend)
            return list.findViewHolderForAdapterPosition(i)!!.itemView
        }
        fun count(i: Int) = row(i).findViewById<TextView>(R.id.tvCommentNumber).text.toString()
        // the most liked review (9, one reply) leads, then review 7 with two replies
        assertEquals(listOf(9, 7), list.rows<CarefullyChosen>().take(2).map { it.re_No })
        assertEquals(listOf("1", "2"), listOf(count(0), count(1)))
        val chosenReview = list.rows<CarefullyChosen>()[0]
        assertEquals(chosenReview.pro_BrandNm, row(0).findViewById<TextView>(R.id.tvLayoutBrandName).text.toString())
        assertEquals(chosenReview.pro_ProductNm, row(0).findViewById<TextView>(R.id.tvLayoutProductName).text.toString())

        row(1).findViewById<View>(R.id.ctCommentLayout).performClick()
        settle(backend)
        // The sheet opened from row 1, which shows review 7.
        val sheet = ShadowDialog.getShownDialogs().filterIsInstance<CircleCommentDialog>().last()
        val replies = sheet.findViewById<RecyclerView>(R.id.rvComment)
        // like the first reply in the sheet, then reply to the review
        replies.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.btLike).performClick()
        settle(backend)
        sheet.findViewById<EditText>(R.id.etComment).setText("我也回购了")
        sheet.findViewById<EditText>(R.id.etComment).onEditorAction(EditorInfo.IME_ACTION_SEND)
        settle(backend)
        // The reply must be stored under review 7. Row 1's count goes from 2 to 3 while row 0
        // stays at 1, so the reply counts only on the row it came from, and liking a reply changes
        // no count.
        assertTrue(backend.store.d.reviews.single { it.id == 7 }.replies.any { it.content == "我也回购了" })
        assertEquals(listOf("1", "3"), listOf(count(0), count(1)))
    }
}
