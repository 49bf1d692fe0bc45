/*
 * Robolectric tests for the my-page tab and the screens it opens. They compare counts on screen
 * with the test backend's store and with the profile cached in AuthRepository. Tests begin with
 * openMyPage or start, act through taps, dialogs and direct show calls, and call settle(backend)
 * after each action. Pages inside tabs or pagers are reached through childFragmentManager, and
 * rows through findViewHolderForAdapterPosition, which needs a laid-out list; a few tests measure
 * and lay out a list by hand for that. Guest runs pass phone = null and expect LoginActivity to be
 * started instead.
 */
package com.app.youzhuang.mypage

import android.support.core.functional.Navigable
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.AbsListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.ScreenTest
import com.app.youzhuang.lookup
import com.app.youzhuang.repositories.AuthRepository
import com.app.youzhuang.settle
import com.app.youzhuang.views.activity.LoginActivity
import com.app.youzhuang.views.adapters.NewProductAdapter
import com.app.youzhuang.views.dialogs.EditIntroDialog
import com.app.youzhuang.views.fragment.community.article.ArticleDetailFragment
import com.app.youzhuang.views.fragment.community.community_detail.CommunityDetailFragment
import com.app.youzhuang.views.fragment.notification.MessageCenterFragment
import com.app.youzhuang.views.fragment.home.HomeFragment
import com.app.youzhuang.views.fragment.notification.MessageHaviorFragment
import com.app.youzhuang.views.fragment.notification.MessageListFragment
import com.app.youzhuang.views.fragment.notification.NotificationFragment
import com.app.youzhuang.views.fragment.profile.EditProfileFragment
import com.app.youzhuang.views.fragment.product.ProductFragment
import com.app.youzhuang.views.fragment.profile.MyPageFragment
import com.app.youzhuang.views.fragment.profile.ProductsUsedFragment
import com.app.youzhuang.views.fragment.profile.ShowcaseFragment
import com.app.youzhuang.views.fragment.profile.ShowcasePeelingFragment
import com.app.youzhuang.views.fragment.profile.UserInfoFragment
import com.app.youzhuang.views.fragment.profile.collection.ArticleCollectionFragment
import com.app.youzhuang.views.fragment.profile.collection.CollectionFragment
import com.app.youzhuang.views.fragment.profile.creation.CreationFragment
import com.app.youzhuang.views.fragment.profile.creation.MyCommentForArticleFragment
import com.app.youzhuang.views.fragment.profile.creation.MyCommentForNotesFragment
import com.app.youzhuang.views.fragment.profile.creation.MyCommentForProductFragment
import com.app.youzhuang.views.fragment.profile.creation.NewMyCommentFragment
import com.app.youzhuang.views.dialogs.DeleteDialog
import com.google.android.material.tabs.TabLayout
import com.app.youzhuang.views.fragment.profile.follow.NewFollowFragment
import com.willy.ratingbar.ScaleRatingBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** My page (tab 4) and the screens it opens: messages, profile, other users, showcase, collections, creations. */
@RunWith(RobolectricTestRunner::class)
class MyPageTest : ScreenTest() {
    /**
     * Reads the profile stored by AuthRepository, so assertions check what was saved rather than
     * only what a view shows. The !! fails the test if no profile is stored.
     */
    private fun profile() = lookup<AuthRepository>().getProfile()!!

    /** Opens 我的创作 › 评论 and returns its page of my comments. */
    private fun openMyComments(): NewMyCommentFragment {
        openMyPage()
        tap(R.id.tvCreation)
        val creation = screen() as CreationFragment
        // Selecting tab 1 adds the comments page as a child of CreationFragment. single() fails if
        // that page is missing or appears more than once.
        creation.requireView().findViewById<TabLayout>(R.id.viewTabCreation).getTabAt(1)!!.select()
        settle(backend)
        return creation.childFragmentManager.fragments.filterIsInstance<NewMyCommentFragment>().single()
    }

    @Test
    fun j20_bellBadgeCountsUnreadAndTheMessageListReadsThem() {
        openMyPage()
        // The seed data gives three unread messages. After the four-row notification list is
        // opened and left, the badge is hidden.
        assertEquals("3", view<TextView>(R.id.tvMessageNum).text.toString())
        tap(R.id.layoutNotification)
        assertTrue(screen() is NotificationFragment)
        assertEquals(4, view<RecyclerView>(R.id.rvNoti).adapter!!.itemCount)
        activity.onBackPressed()
        settle(backend)
        assertEquals(View.GONE, view<TextView>(R.id.tvMessageNum).visibility)
    }

    @Test
    fun j20_homeBellOpensTheMessageCentreWhoseListsClearTheirCountsAndTheBell() {
        start()
        assertEquals("3", view<TextView>(R.id.tvMessageNum).text.toString())
        tap(R.id.ibMessage)
        assertTrue(screen() is MessageCenterFragment)
        // The heart badge shows 1 and there are two message rows. Visiting each list and coming
        // back hides that list's badge, and once every list has been visited the home bell badge
        // is hidden too.
        assertEquals("1", view<TextView>(R.id.tvHeartNum).text.toString())
        assertEquals(2, view<RecyclerView>(R.id.rvMessage).adapter!!.itemCount)
        tap(R.id.layoutHeart)
        assertTrue(screen() is MessageHaviorFragment)
        assertEquals(1, view<RecyclerView>(R.id.mRecyclerView).adapter!!.itemCount)
        activity.onBackPressed()
        settle(backend)
        assertTrue(screen() is MessageCenterFragment)
        assertEquals(View.GONE, view<TextView>(R.id.tvHeartNum).visibility)
        tap(R.id.layoutComment)
        activity.onBackPressed()
        settle(backend)
        assertEquals(View.GONE, view<TextView>(R.id.tvCommentNum).visibility)
        // the official notice's list
        view<RecyclerView>(R.id.rvMessage).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        settle(backend)
        assertTrue(screen() is MessageListFragment)
        activity.onBackPressed()
        settle(backend)
        activity.onBackPressed()
        settle(backend)
        assertTrue(screen() is HomeFragment)
        assertEquals(View.GONE, view<TextView>(R.id.tvMessageNum).visibility)
    }

    @Test
    fun j21_introEditedOnMyPageIsSaved() {
        openMyPage()
        tap(R.id.tvIntro)
        // single() requires exactly one EditIntroDialog to have been shown. The intro typed there
        // is checked both on screen and in the stored profile.
        val dialog = ShadowDialog.getShownDialogs().filterIsInstance<EditIntroDialog>().single()
        dialog.findViewById<EditText>(R.id.etContent).setText("干皮一枚")
        dialog.findViewById<Button>(R.id.btPositive).performClick()
        settle(backend)
        assertEquals("干皮一枚", view<TextView>(R.id.tvIntro).text.toString())
        assertEquals("干皮一枚", profile().userInfo!!.profile)
    }

    @Test
    fun nicknameIntroAndChildrenEditedOnTheProfileScreenAreSaved() {
        openMyPage()
        tap(R.id.tvSetting)
        // The path runs from settings to the profile editor. After btSave leaves the editor, the
        // nickname, the intro and the kid flag "y" (set by rbHasExist) are read back from the
        // stored profile.
        tap(R.id.tvModifyProfile)
        assertTrue(screen() is EditProfileFragment)
        assertEquals(profile().userInfo!!.nickname, view<EditText>(R.id.etNickName).text.toString())
        view<EditText>(R.id.etNickName).setText("小鹿")
        view<EditText>(R.id.etIntro).setText("油皮一枚")
        tap(R.id.rbHasExist)
        tap(R.id.btSave)
        assertTrue(screen() !is EditProfileFragment)
        assertEquals("小鹿", profile().userInfo!!.nickname)
        assertEquals("油皮一枚", profile().userInfo!!.profile)
        assertEquals("y", profile().userInfo!!.haveKid)
    }

    @Test
    fun j22_followOnAUsersPageCountsInMyFollowing() {
        val myPage = openMyPage()
        UserInfoFragment.show(myPage, 3)
        settle(backend)
        assertTrue(screen() is UserInfoFragment)
        val followers = view<TextView>(R.id.tvFollowPeopleNumber).text.toString().toInt()
        tap(R.id.tvFollowing)
        assertEquals(followers + 1, view<TextView>(R.id.tvFollowPeopleNumber).text.toString().toInt())
        // The seed data has me following one user already (user 2, see
        // unfollowTakesTheUserOffAgain), so following user 3 makes 2. The following list then
        // shows both users.
        assertEquals(2, profile().followingCount)
        activity.onBackPressed()
        settle(backend)
        tap(R.id.followingLayout)
        assertTrue(screen() is NewFollowFragment)
        assertEquals(2, view<RecyclerView>(R.id.rvFollow).adapter!!.itemCount)
    }

    @Test
    fun j22_aUsersPageShowsTheFollowMadeOnTheirPost() {
        val myPage = openMyPage()
        UserInfoFragment.show(myPage, 3)
        settle(backend)
        // Follows user 3 from their post's detail screen this time. Back on their page, the button
        // text and the follower count "1" must already show the follow.
        CommunityDetailFragment.show(screen() as Navigable, 3)
        settle(backend)
        tap(R.id.btFollow)
        activity.onBackPressed()
        settle(backend)
        assertTrue(screen() is UserInfoFragment)
        assertEquals(activity.getString(R.string.text_hang_up), view<TextView>(R.id.tvFollowing).text.toString())
        assertEquals("1", view<TextView>(R.id.tvFollowPeopleNumber).text.toString())
    }

    @Test
    fun j22_searchingMyFollowingTwiceForTheSameNameListsEachUserOnce() {
        openMyPage()
        tap(R.id.followingLayout)
        assertTrue(screen() is NewFollowFragment)
        // The same search runs twice. One matching user must give itemCount 1, not 2, so results
        // must not pile up across searches.
        repeat(2) {
            view<EditText>(R.id.etSearch).setText("护肤")
            view<EditText>(R.id.etSearch).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
            settle(backend)
        }
        assertEquals(1, view<RecyclerView>(R.id.rvFollow).adapter!!.itemCount)
    }

    @Test
    fun unfollowTakesTheUserOffAgain() {
        val myPage = openMyPage()
        // User 2 is already followed, so this tap unfollows and the count drops from 1 to 0.
        UserInfoFragment.show(myPage, 2)
        settle(backend)
        tap(R.id.tvFollowing)
        assertEquals(0, profile().followingCount)
    }

    @Test
    fun j23_showcaseListsTheProductsTheUserReviewed() {
        val myPage = openMyPage()
        UserInfoFragment.show(myPage, 1)
        settle(backend)
        tap(R.id.pointLayout)
        assertTrue(screen() is ShowcaseFragment)
        // The showcase's visible page is taken to be the first child fragment that has a view.
        val shelf = screen().childFragmentManager.fragments.first { it.view != null }.requireView().findViewById<RecyclerView>(R.id.mRecyclerView)
        assertTrue(shelf.adapter!!.itemCount > 0)
    }

    @Test
    fun j23_myProductsUsedListsTheProductsIReviewedAndOpensOneOnTap() {
        openMyPage()
        tap(R.id.tvProductsUsed)
        assertTrue(screen() is ProductsUsedFragment)
        assertEquals("我常用的单品", view<TextView>(R.id.tvTitle).text.toString())
        assertEquals(View.VISIBLE, view<View>(R.id.productsUsedAdd).visibility)
        // The expected order is my reviewed products, newest review first, each product once.
        // Example: reviews on A (newest), then B, then A give [A, B].
        val reviewed = backend.store.d.reviews.filter { it.user == 1 }.sortedByDescending { it.created_at }.map { it.product }.distinct()
        // Each row of gvShowCase is itself a RecyclerView page. The first page must hold every
        // reviewed product, and tapping its row 1 opens reviewed[1].
        val page = view<RecyclerView>(R.id.gvShowCase).findViewHolderForAdapterPosition(0)!!.itemView as RecyclerView
        assertEquals(reviewed.size, page.adapter!!.itemCount)
        page.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        settle(backend)
        assertEquals(reviewed[1], (screen() as ProductFragment).mProductID)
    }

    @Test
    fun j23_aReviewWrittenFromMyShowcaseJoinsItsShelf() {
        val myPage = openMyPage()
        ShowcaseFragment.show(myPage, 0)
        settle(backend)
        val page = screen().childFragmentManager.fragments.first { it.view != null }.requireView()
        val shelf = page.findViewById<RecyclerView>(R.id.mRecyclerView)
        val before = shelf.adapter!!.itemCount
        page.findViewById<View>(R.id.productsUsedAdd).performClick()
        settle(backend)
        val reviewed = backend.store.d.reviews.filter { it.user == 1 }.map { it.product }
        // Measured and laid out at 1080×5000 so that the chosen row, possibly far down the list,
        // has a bound view holder.
        val products = view<RecyclerView>(R.id.rvProduct).apply { measure(0, 0); layout(0, 0, 1080, 5000) }
        val at = (products.adapter as NewProductAdapter).items().data.indexOfFirst { it.productId !in reviewed }
        products.findViewHolderForAdapterPosition(at)!!.itemView.performClick()
        settle(backend)
        view<ScaleRatingBar>(R.id.ratingBar).rating = 4f
        view<ViewGroup>(R.id.keywordLayout).getChildAt(0).findViewById<View>(R.id.tvKeyword).performClick()
        view<EditText>(R.id.etComment).setText("滋润不油腻")
        tap(R.id.btSubmit)
        // Submitting shows an AlertDialog, and its positive button confirms the review. The app is
        // then expected to return to the showcase with one more shelf row.
        ShadowDialog.getShownDialogs().filterIsInstance<android.app.AlertDialog>().last().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        settle(backend)
        assertTrue(screen() is ShowcaseFragment)
        assertEquals(before + 1, shelf.adapter!!.itemCount)
    }

    @Test
    fun aSkinChosenInThePreviewDressesMyShowcase() {
        val myPage = openMyPage()
        // The id of the second background in the repository's list. Picking row 1 in the skin
        // preview must make it the only checked background.
        val second = lookup<AuthRepository>().getShowcaseBg()!![1].id
        UserInfoFragment.show(myPage, 1)
        settle(backend)
        tap(R.id.pointLayout)
        assertTrue(screen() is ShowcaseFragment)
        tap(R.id.ivRightImg)
        assertTrue(screen() is ShowcasePeelingFragment)
        // Laid out by hand so that row 1 has a view holder to click.
        val skins = view<RecyclerView>(R.id.mRecyclerView).apply { measure(0, 0); layout(0, 0, 1000, 2000) }
        skins.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        settle(backend)
        tap(R.id.btConfirm)
        assertTrue(screen() is ShowcaseFragment)
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast())
        assertEquals(second, lookup<AuthRepository>().getShowcaseBg()!!.single { it.isCheck }.id)
    }

    @Test
    fun j24_collectedProductsShowInMyCollection() {
        openMyPage()
        tap(R.id.tvCollection)
        assertTrue(screen() is CollectionFragment)
        // The seed data has six collected products.
        assertEquals(6, view<RecyclerView>(R.id.rvProduct).adapter!!.itemCount)
    }

    @Test
    fun j24_anArticleUncollectedOnItsPageLeavesMyCollection() {
        openMyPage()
        tap(R.id.tvCollection)
        val collection = screen() as CollectionFragment
        // Tab 1 holds one collected article.
        view<TabLayout>(R.id.viewTabCollection).getTabAt(1)!!.select()
        settle(backend)
        val articles = collection.childFragmentManager.fragments.filterIsInstance<ArticleCollectionFragment>().single().requireView().findViewById<RecyclerView>(R.id.rvArticle)
        assertEquals(1, articles.adapter!!.itemCount)
        articles.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        settle(backend)
        assertTrue(screen() is ArticleDetailFragment)
        repeat(3) { tap(R.id.btAdd) } // off, on, off
        activity.onBackPressed()
        settle(backend)
        // Identity check: back must return to the same CollectionFragment instance. Its existing
        // article list must drop the article, and user 1 must leave article 1's stores list in the
        // backend.
        assertTrue(screen() === collection)
        assertEquals(0, articles.adapter!!.itemCount)
        assertTrue(1 !in backend.store.d.articles.single { it.id == 1 }.stores)
    }

    @Test
    fun j25_myPostsShowInMyCreations() {
        openMyPage()
        tap(R.id.tvCreation)
        assertTrue(screen() is CreationFragment)
        // gvCommunity is an AbsListView, so its adapter exposes count rather than itemCount.
        assertEquals(1, view<AbsListView>(R.id.gvCommunity).adapter!!.count)
    }

    @Test
    fun j25_aReviewOrCommentDeletedOnItsPageLeavesMyComments() {
        val mine = openMyComments()
        // Runs the same delete flow for product reviews and for note comments. It opens the first
        // entry's page via maLayout, taps the first visible delete button, confirms if asked, goes
        // back, and expects one row fewer.
        for ((page, button) in listOf(MyCommentForProductFragment::class.java to R.id.btProduct, MyCommentForNotesFragment::class.java to R.id.btNotes)) {
            mine.requireView().findViewById<View>(button).performClick()
            settle(backend)
            val list = mine.childFragmentManager.fragments.single { page.isInstance(it) }.requireView().findViewById<RecyclerView>(R.id.rvComment)
            val count = list.adapter!!.itemCount
            list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.maLayout).performClick()
            settle(backend)
            // The product page keeps its comment rows in rvCommentProduct, and the notes page
            // keeps them in rvComment.
            val rows = view<RecyclerView>(if (page == MyCommentForProductFragment::class.java) R.id.rvCommentProduct else R.id.rvComment)
            (0 until rows.adapter!!.itemCount).mapNotNull { rows.findViewHolderForAdapterPosition(it)?.itemView?.findViewById<View>(R.id.tvDelete) }
                .first { it.visibility == View.VISIBLE }.performClick()
            // The confirm step is optional: it is tapped only if the last DeleteDialog is still
            // showing, so a page that deletes without asking also passes.
            ShadowDialog.getShownDialogs().filterIsInstance<DeleteDialog>().lastOrNull()?.takeIf { it.isShowing }?.findViewById<View>(R.id.tvDelete)?.performClick()
            settle(backend)
            activity.onBackPressed()
            settle(backend)
            // list is the view captured before leaving, so this checks that the existing list was
            // updated on return, not replaced.
            assertEquals(count - 1, list.adapter!!.itemCount)
        }
    }

    @Test
    fun j25_twoCommentsPostedOnAnArticleOpenedFromMyCommentsJoinTheList() {
        val mine = openMyComments()
        mine.requireView().findViewById<View>(R.id.btArticle).performClick()
        settle(backend)
        val list = mine.childFragmentManager.fragments.filterIsInstance<MyCommentForArticleFragment>().single().requireView().findViewById<RecyclerView>(R.id.rvComment)
        assertEquals(1, list.adapter!!.itemCount)
        // Laid out by hand so that row 0 has a view holder to click.
        list.measure(0, 0); list.layout(0, 0, 1080, 2000)
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.maLayout).performClick()
        settle(backend)
        assertTrue(screen() is ArticleDetailFragment)
        // Two comments are sent from the article screen. Back on the creations screen, the same
        // list must grow from 1 to 3 rows.
        for (text in listOf("再读一遍", "又学到了")) {
            view<EditText>(R.id.etComment).setText(text)
            view<EditText>(R.id.etComment).onEditorAction(EditorInfo.IME_ACTION_SEND)
            settle(backend)
        }
        activity.onBackPressed()
        settle(backend)
        // The screen must be the CreationFragment that hosts mine, not a new instance.
        assertTrue(screen() === mine.requireParentFragment())
        assertEquals(3, list.adapter!!.itemCount)
    }

    @Test
    fun guestIsSentToLoginFromEveryEntry() {
        openMyPage(phone = null)
        // Every entry must leave the user on MyPageFragment and start LoginActivity.
        // nextStartedActivity takes the intent off Robolectric's queue, so each pass of the loop
        // checks its own launch.
        for (id in listOf(R.id.tvCollection, R.id.tvCreation, R.id.layoutNotification, R.id.tvIntro)) {
            tap(id)
            assertTrue(screen() is MyPageFragment)
            assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        }
    }
}
