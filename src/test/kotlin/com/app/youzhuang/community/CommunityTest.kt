/*
 * Robolectric tests that drive the community screens through their views and then check two
 * things: what the screens show, and what ends up in the test backend's store (posts, comments,
 * hearts, stores, follows, blocks, reports) or its request log. Each test starts the app with
 * start(), moves between screens by tapping views or calling a fragment's show, and reads the
 * current fragment with screen(). The private helpers open the community tab, type text and fire
 * an editor action, open a post's detail by id, look up a stored post by id, return files from the
 * photo selector, and fetch the newest dialog of a given type. Most steps that start work are
 * followed by settle(backend) before any assertion reads state. User 1 acts as the signed-in user,
 * as the assertions on hearts, stores, follows and saved authors show.
 */
package com.app.youzhuang.community

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.support.core.functional.Navigable
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.AbsListView
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.ScreenTest
import com.app.youzhuang.datasource.AppCache
import com.app.youzhuang.idleUntil
import com.app.youzhuang.lookup
import com.app.youzhuang.models.Community
import com.app.youzhuang.settle
import com.app.youzhuang.views.activity.LoginActivity
import com.app.youzhuang.views.adapters.SearchProductAdapter
import com.app.youzhuang.views.dialogs.ChooseReasonDialog
import com.app.youzhuang.views.dialogs.CommunityReplyDialog
import com.app.youzhuang.views.dialogs.DeleteDialog
import com.app.youzhuang.views.dialogs.ReleaseDialog
import com.app.youzhuang.views.fragment.community.CommunityFragment
import com.app.youzhuang.views.fragment.community.ConcernFragment
import com.app.youzhuang.views.fragment.community.CreateCommunityFragment
import com.app.youzhuang.views.fragment.community.RecommendedChildFragment
import com.app.youzhuang.views.fragment.community.RecommendedFragment
import com.app.youzhuang.views.fragment.community.ReportCommentFragment
import com.app.youzhuang.views.fragment.community.SearchProductFragment
import com.app.youzhuang.views.fragment.community.community_detail.CommunityDetailFragment
import com.app.youzhuang.views.fragment.community.search.CommunitySearchFragment
import com.app.youzhuang.views.fragment.community.search.ResultCommunityFragment
import com.app.youzhuang.views.fragment.community.search.SearchResultFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import com.winfo.photoselector.PhotoSelectorActivity
import java.io.File

/** Community: feeds and likes, a post's detail, writing a post, search and reports. */
@RunWith(RobolectricTestRunner::class)
class CommunityTest : ScreenTest() {
    /**
     * Selects bottom tab index 3 and casts the current screen, so the cast fails at once if that
     * tab does not show a CommunityFragment.
     */
    private fun communityTab(): CommunityFragment {
        tab(3)
        return screen() as CommunityFragment
    }

    /**
     * Fills the EditText and fires the given IME action, the same route the keyboard's send or
     * search key takes. The settle afterwards lets the resulting request reach the backend before
     * the caller asserts on it.
     */
    private fun action(id: Int, text: String, action: Int) {
        view<EditText>(id).setText(text)
        view<EditText>(id).onEditorAction(action)
        settle(backend)
    }

    /**
     * Opens a post's detail directly instead of going through a feed. The current screen must be
     * Navigable or the cast throws.
     */
    private fun openPost(id: Int): CommunityDetailFragment {
        CommunityDetailFragment.show(screen() as Navigable, id)
        settle(backend)
        return screen() as CommunityDetailFragment
    }

    /**
     * single() throws when no stored post has this idx, so after a post is deleted only other ids
     * can be looked up.
     */
    private fun post(id: Int) = backend.store.d.posts.single { it.idx == id }

    /** Taps [id], grants the permissions it asks for and returns [count] picked photos from the photo selector. */
    private fun pickPhoto(id: Int, count: Int = 1) {
        // The camera and media-image permissions are granted before the tap so that any permission
        // check the tap runs already passes.
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA, "android.permission.READ_MEDIA_IMAGES")
        tap(id)
        // Each pick is a real 40x30 JPEG in the cache directory. The name carries nanoTime and the
        // index so several files never collide; for example, count = 2 gives names ending in
        // _1.jpg and _2.jpg.
        val files = (1..count).map { n ->
            File(activity.cacheDir, "pick${System.nanoTime()}_$n.jpg").also { file ->
                file.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
            }
        }
        // The tap must have started an activity for result, and its class must be
        // PhotoSelectorActivity, or the assertion fails before any result is sent.
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(PhotoSelectorActivity::class.java.name, started.intent.component!!.className)
        // Answers that request with RESULT_OK and the file paths under the "select_result" extra,
        // as the selector would return them.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().putStringArrayListExtra("select_result", ArrayList(files.map { it.path })))
        settle(backend)
    }

    /**
     * The shown-dialog list can hold older dialogs of the same type, so last() takes the most
     * recent one. It throws if no dialog of type T has been shown.
     */
    private inline fun <reified T> shown(): T = ShadowDialog.getShownDialogs().filterIsInstance<T>().last()

    @Test
    fun recommendedFeedListsPostsAndALikeChangesTheCount() {
        start()
        // single() also asserts that the tab hosts exactly one RecommendedFragment. The first
        // RecommendedChildFragment supplies the grid used below.
        val recommended = communityTab().childFragmentManager.fragments.filterIsInstance<RecommendedFragment>().single()
        val all = recommended.childFragmentManager.fragments.filterIsInstance<RecommendedChildFragment>().first()
        val grid = all.requireView().findViewById<AbsListView>(R.id.gvBlog)
        // The first page must list every stored post, so its count equals the size of the store.
        assertEquals(backend.store.d.posts.size, grid.adapter.count)
        assertTrue(backend.log.any { "follow/my_community_list" in it } && backend.log.any { "article/list" in it })
        // Picks the first row whose post user 1 has not yet hearted, so the tap adds a like rather
        // than removing one.
        val at = (0 until grid.adapter.count).first { 1 !in post((grid.adapter.getItem(it) as Community).idx).hearts }
        // getView with a null convertView builds a fresh row from the adapter's data. It is built
        // again after the like, so the new count comes from the updated item and not from this
        // row.
        val row = grid.adapter.getView(at, null, grid)
        val likes = row.findViewById<TextView>(R.id.tvLikeNumber).text.toString().toInt()
        row.findViewById<View>(R.id.btLike).performClick()
        settle(backend)
        assertTrue(1 in post((grid.adapter.getItem(at) as Community).idx).hearts)
        val again = grid.adapter.getView(at, null, grid)
        assertEquals((likes + 1).toString(), again.findViewById<TextView>(R.id.tvLikeNumber).text.toString())
    }

    @Test
    fun comingBackToTheFeedKeepsItsListAndTheLikeGivenMeanwhile() {
        start()
        val tab = communityTab()
        val recommended = tab.childFragmentManager.fragments.filterIsInstance<RecommendedFragment>().single()
        // Counts the fragments in both managers, so comparing before and after the round trip
        // shows that coming back added or dropped no pages.
        val pages = { tab.childFragmentManager.fragments.size + recommended.childFragmentManager.fragments.size }
        val shown = pages()
        val all = recommended.childFragmentManager.fragments.filterIsInstance<RecommendedChildFragment>().first()
        val grid = all.requireView().findViewById<AbsListView>(R.id.gvBlog)
        val count = grid.adapter.count
        val at = (0 until count).first { 1 !in post((grid.adapter.getItem(it) as Community).idx).hearts }
        val likes = (grid.adapter.getItem(at) as Community).heart_cnt.toInt()
        // Tapping the row opens that post's detail, so the btLike tapped next is the detail
        // screen's like.
        grid.adapter.getView(at, null, grid).performClick()
        settle(backend)
        tap(R.id.btLike)
        activity.onBackPressed()
        settle(backend)
        assertTrue(screen() === tab)
        assertEquals(shown, pages())
        assertEquals(count, grid.adapter.count)
        // The feed's own item must carry the new count, as a String; for example, heart_cnt "5"
        // must read "6" after coming back.
        assertEquals((likes + 1).toString(), (grid.adapter.getItem(at) as Community).heart_cnt)
    }

    @Test
    fun aPostEditedFromTheFeedShowsItsNewTitleThereOnComingBack() {
        start()
        val tab = communityTab()
        val recommended = tab.childFragmentManager.fragments.filterIsInstance<RecommendedFragment>().single()
        val grid = recommended.childFragmentManager.fragments.filterIsInstance<RecommendedChildFragment>().first()
            .requireView().findViewById<AbsListView>(R.id.gvBlog)
        // Waits until post 2 is among the grid's items before its position is looked up, since
        // first() would throw otherwise.
        idleUntil { (0 until grid.adapter.count).any { (grid.adapter.getItem(it) as Community).idx == 2 } }
        val at = (0 until grid.adapter.count).first { (grid.adapter.getItem(it) as Community).idx == 2 }
        grid.adapter.getView(at, null, grid).performClick()
        settle(backend)
        // The edit form may ask for media-image access, so the permission is granted before the
        // menu opens.
        shadowOf(activity.application).grantPermissions("android.permission.READ_MEDIA_IMAGES")
        tap(R.id.btMore)
        shown<DeleteDialog>().findViewById<View>(R.id.tvEdit).performClick()
        settle(backend)
        view<EditText>(R.id.etTitle).setText("干皮面霜再测")
        tap(R.id.btRelease)
        activity.onBackPressed()
        settle(backend)
        assertTrue(screen() === tab)
        // Only the feed item's title is checked, so the edit must reach the list the grid already
        // holds.
        assertTrue((0 until grid.adapter.count).any { (grid.adapter.getItem(it) as Community).title == "干皮面霜再测" })
    }

    @Test
    fun postDetailTakesCommentsLikesCollectionsAndFollows() {
        start()
        openPost(4)
        assertEquals(post(4).title, view<TextView>(R.id.tvTitle).text.toString())
        tap(R.id.tvComment)
        action(R.id.etComment, "很有用", EditorInfo.IME_ACTION_SEND)
        // Post 4 has two stored comments after the send, and the list shows the same number of
        // rows.
        assertEquals(2, post(4).comments.size)
        assertEquals(2, view<RecyclerView>(R.id.rvComment).adapter!!.itemCount)
        tap(R.id.btLike)
        assertTrue(1 in post(4).hearts)
        // After the like, the detail's counter reads "2" and user 1 is among the post's hearts.
        assertEquals("2", view<TextView>(R.id.tvLikeNumber).text.toString())
        tap(R.id.btAdd)
        assertTrue(1 in post(4).stores)
        // User 1 already follows user 2 before any tap, so btFollow here removes the follow.
        assertTrue(backend.store.follows(1, 2))
        tap(R.id.btFollow)
        assertFalse(backend.store.follows(1, 2))
    }

    @Test
    fun theMoreMenuEditsAndDeletesOwnPostsAndBlocksOthers() {
        start()
        shadowOf(activity.application).grantPermissions("android.permission.READ_MEDIA_IMAGES")
        // Post 2 is edited and deleted, while post 1 is blocked. The assertions on each show which
        // menu entries apply to which post.
        openPost(2)
        tap(R.id.btMore)
        shown<DeleteDialog>().findViewById<View>(R.id.tvEdit).performClick()
        settle(backend)
        assertTrue(screen() is CreateCommunityFragment)
        // The edit form opens filled with the stored content of post 2.
        assertEquals(post(2).content, view<EditText>(R.id.etContent).text.toString())
        view<EditText>(R.id.etTitle).setText("干皮面霜再测")
        tap(R.id.btRelease)
        assertEquals("干皮面霜再测", post(2).title)
        // Releasing an edit returns to the detail screen instead of leaving it.
        assertTrue(screen() is CommunityDetailFragment)
        tap(R.id.btMore)
        shown<DeleteDialog>().findViewById<View>(R.id.tvDelete).performClick()
        settle(backend)
        assertTrue(backend.store.d.posts.none { it.idx == 2 })
        // Deleting removes post 2 from the store and closes its detail screen.
        assertFalse(screen() is CommunityDetailFragment)
        openPost(1)
        tap(R.id.btMore)
        shown<DeleteDialog>().findViewById<View>(R.id.tvBlockUser).performClick()
        settle(backend)
        // The block is stored with user 1 as the blocker, type "user", and the author of post 1 as
        // the target.
        assertTrue(backend.store.d.blocks.any { it.user == 1 && it.type == "user" && it.target == post(1).user })
        assertFalse(screen() is CommunityDetailFragment)
    }

    @Test
    fun writingAPostFromThePlusButtonSavesIt() {
        start()
        communityTab()
        // The plus button is looked up on the activity rather than through view(), which reads
        // from the current screen.
        activity.findViewById<View>(R.id.btRelease).performClick()
        shown<ReleaseDialog>().findViewById<View>(R.id.mReleaseArticle).performClick()
        settle(backend)
        assertTrue(screen() is CreateCommunityFragment)
        // The form's action bar shows its short title once the release dialog has opened it.
        assertEquals("发布", activity.findViewById<TextView>(R.id.abTitleShort).text.toString())
        view<EditText>(R.id.etTitle).setText("防晒喷雾分享")
        view<EditText>(R.id.etContent).setText("出门前喷一层")
        pickPhoto(R.id.btAddPicture)
        tap(R.id.btRelease)
        idleUntil { backend.store.d.posts.any { it.title == "防晒喷雾分享" } } // the photo is scaled before the request goes out
        settle(backend)
        val saved = backend.store.d.posts.single { it.title == "防晒喷雾分享" }
        assertEquals(1, saved.user)
        assertEquals("出门前喷一层", saved.content)
        // One picked photo gives exactly one file on the saved post.
        assertEquals(1, saved.files.size)
        assertFalse(screen() is CreateCommunityFragment)
    }

    @Test
    fun theNewPostFormsProductSearchFindsByTypedText() {
        start()
        // Opens a blank new-post form directly on top of the current screen.
        CreateCommunityFragment.show(screen() as Navigable, false to null)
        settle(backend)
        tap(R.id.tvAddProduct)
        assertTrue(screen() is SearchProductFragment)
        action(R.id.etSearch, "防晒", EditorInfo.IME_ACTION_SEARCH)
        val found = (view<RecyclerView>(R.id.rvProduct).adapter as SearchProductAdapter).data.map { it.productName }
        // Both lists are sorted so order does not matter. The expected names are every stored
        // product whose name contains the keyword.
        assertEquals(backend.store.d.products.map { it.name }.filter { "防晒" in it }.sorted(), found.sorted())
    }

    @Test
    fun sharingAPostWithoutPhotosSharesItsText() {
        start()
        openPost(3)
        assertTrue(post(3).files.isEmpty())
        tap(R.id.btShare)
        // Sharing starts a chooser for result. The actual share intent sits in the chooser's
        // EXTRA_INTENT, and its EXTRA_TEXT must begin with the post's content.
        val chooser = shadowOf(activity).nextStartedActivityForResult.intent
        val shared = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(shared.startsWith(post(3).content))
    }

    @Test
    fun searchShowsMatchingPostsAndKeepsTheKeyword() {
        start()
        communityTab()
        tap(R.id.btSearch)
        assertTrue(screen() is CommunitySearchFragment)
        action(R.id.etSearch, "控油", EditorInfo.IME_ACTION_SEARCH)
        val result = screen() as SearchResultFragment
        val posts = result.childFragmentManager.fragments.filterIsInstance<ResultCommunityFragment>().single()
        // Exactly one post matches the keyword, and the keyword becomes the first entry in the
        // cached search history.
        assertEquals(1, posts.requireView().findViewById<RecyclerView>(R.id.gvBlog).adapter!!.itemCount)
        assertEquals("控油", lookup<AppCache>().searchHistoryList.first())
    }

    @Test
    fun reportingACommentKeepsTheReportWithItsReason() {
        start()
        openPost(4)
        val list = view<RecyclerView>(R.id.rvComment)
        // Reports the first comment. The report is confirmed through the tvDelete entry of the
        // DeleteDialog that opens.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.tvReport).performClick()
        shown<DeleteDialog>().findViewById<View>(R.id.tvDelete).performClick()
        settle(backend)
        assertTrue(screen() is ReportCommentFragment)
        tap(R.id.tvReason)
        val reasons = shown<ChooseReasonDialog>().findViewById<RecyclerView>(R.id.rvReason)
        reasons.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        tap(R.id.btSubmit)
        // A report submitted without a photo stores nothing, so a photo is attached before the
        // second submit.
        assertTrue(backend.store.d.reports.isEmpty())
        pickPhoto(R.id.btAddPicture)
        tap(R.id.btSubmit)
        idleUntil { backend.store.d.reports.isNotEmpty() } // the photo is scaled before the request goes out
        settle(backend)
        val report = backend.store.d.reports.single()
        // The report is stored with kind "comment", user 1 as the reporter, and target 2.
        assertEquals(Triple("comment", 1, 2), Triple(report.kind, report.user, report.target))
        // The stored reason is the text of the first row in the reason list.
        assertEquals("广告信息", report.reason)
        assertEquals(1, report.files.size)
        assertFalse(screen() is ReportCommentFragment)
    }

    @Test
    fun guestsAreSentToLoginForSearchLikeAndWriting() {
        // A null phone starts the app with no signed-in user.
        start(phone = null)
        communityTab()
        tap(R.id.btSearch)
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        activity.findViewById<View>(R.id.btRelease).performClick()
        shown<ReleaseDialog>().findViewById<View>(R.id.mReleaseArticle).performClick()
        settle(backend)
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        openPost(1)
        tap(R.id.btLike)
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // The post's hearts stay exactly as they were seeded, so the guest's tap changed nothing.
        assertEquals(listOf(1, 3), post(1).hearts)
    }

    @Test
    fun emptyCommentsAndEmptyPostsAreRefused() {
        start()
        openPost(1)
        val comments = post(1).comments.size
        tap(R.id.tvComment)
        // A comment made only of spaces adds nothing to the store.
        action(R.id.etComment, "   ", EditorInfo.IME_ACTION_SEND)
        assertEquals(comments, post(1).comments.size)
        CreateCommunityFragment.show(screen() as Navigable, false to null)
        settle(backend)
        val posts = backend.store.d.posts.size
        // Releasing the empty form adds no post and keeps the form on screen.
        tap(R.id.btRelease)
        assertEquals(posts, backend.store.d.posts.size)
        assertTrue(screen() is CreateCommunityFragment)
    }

    @Test
    fun aPlainCommentSentAfterClosingARepliesDialogIsATopLevelComment() {
        start()
        openPost(4)
        val list = view<RecyclerView>(R.id.rvComment)
        // Opens and then closes the replies dialog of the first comment, so the next send must not
        // be attached as a reply.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.tvTotalReplies).performClick()
        settle(backend)
        shown<CommunityReplyDialog>().findViewById<View>(R.id.ibClose).performClick()
        tap(R.id.tvComment)
        action(R.id.etComment, "洗完脸不紧绷，已回购", EditorInfo.IME_ACTION_SEND)
        val saved = post(4).comments.single { it.content == "洗完脸不紧绷，已回购" }
        // A root and parent of 0 mark a top-level comment.
        assertEquals(0 to 0, saved.root to saved.parent)
        // The list holds two top-level rows, while the text sent as a reply would not add one.
        assertEquals(2, list.adapter!!.itemCount)
    }

    @Test
    fun aLikeAfterTheFollowFeedGotShorterKeepsTheFeedShowing() {
        start()
        val tab = communityTab()
        val concern = tab.childFragmentManager.fragments.filterIsInstance<ConcernFragment>().single()
        val feed = concern.requireView().findViewById<RecyclerView>(R.id.rvConcern)
        // Unfollowing the author of post 3 leaves three items in the follow feed. Unfollowing the
        // author of post 1 from the third row then leaves one.
        openPost(3)
        tap(R.id.btFollow)
        activity.onBackPressed()
        settle(backend)
        assertEquals(3, feed.adapter!!.itemCount)
        // Scrolls first so that a view holder exists for position 2; without it
        // findViewHolderForAdapterPosition returns null.
        feed.scrollToPosition(2)
        settle(backend)
        feed.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        settle(backend)
        assertEquals(post(1).title, view<TextView>(R.id.tvTitle).text.toString())
        tap(R.id.btFollow)
        activity.onBackPressed()
        settle(backend)
        assertEquals(1, feed.adapter!!.itemCount)
        val grid = tab.childFragmentManager.fragments.filterIsInstance<RecommendedFragment>().single()
            .childFragmentManager.fragments.filterIsInstance<RecommendedChildFragment>().first()
            .requireView().findViewById<AbsListView>(R.id.gvBlog)
        val at = (0 until grid.adapter.count).first { (grid.adapter.getItem(it) as Community).idx == 2 }
        grid.adapter.getView(at, null, grid).performClick()
        settle(backend)
        tap(R.id.btLike)
        activity.onBackPressed()
        settle(backend)
        assertTrue(screen() === tab)
        assertTrue(1 in post(2).hearts)
        // A like given from the recommended grid must not empty or refill the follow feed, which
        // still shows one item.
        assertEquals(1, feed.adapter!!.itemCount)
    }

    @Test
    fun aPhotoRemovedBeforePublishingIsLeftOutOfThePost() {
        start()
        CreateCommunityFragment.show(screen() as Navigable, false to null)
        settle(backend)
        view<EditText>(R.id.etTitle).setText("卸妆油对比")
        view<EditText>(R.id.etContent).setText("两款都试了一周")
        pickPhoto(R.id.btAddPicture, count = 2)
        val photos = view<RecyclerView>(R.id.rvImage)
        assertEquals(2, photos.adapter!!.itemCount)
        // Clearing the first of two photos leaves one in the list, and the published post stores
        // exactly one file.
        photos.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.ivClear).performClick()
        settle(backend)
        assertEquals(1, photos.adapter!!.itemCount)
        tap(R.id.btRelease)
        idleUntil { backend.store.d.posts.any { it.title == "卸妆油对比" } } // the photo is scaled before the request goes out
        settle(backend)
        assertEquals(1, backend.store.d.posts.single { it.title == "卸妆油对比" }.files.size)
    }
}
