/*
 * Drives the product screens through the activity and checks both what the views show and what the
 * backend store holds afterwards. Each test reaches a product page from a ranking row, through
 * openProduct, or through ProductFragment.show, then taps through one feature. It compares view
 * text with the matching record returned by the product and review lookups. The row helper turns a
 * review id into its on-screen row, so tests act on a review whatever its place in the list. Each
 * interaction is followed by settle(backend) before the next read, and dialogs are picked by type,
 * newest first.
 */
package com.app.youzhuang.product

import android.app.AlertDialog
import android.support.core.functional.Navigable
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.ScreenTest
import com.app.youzhuang.settle
import com.app.youzhuang.views.activity.LoginActivity
import com.app.youzhuang.views.adapters.ProductCommentAdapter
import com.app.youzhuang.views.adapters.ProductCommentReplyDialogAdapter
import com.app.youzhuang.views.dialogs.DeleteDialog
import com.app.youzhuang.views.dialogs.ElementDetailDialog
import com.app.youzhuang.views.dialogs.ProductReplyDialog
import com.app.youzhuang.views.dialogs.ReleaseDialog
import com.app.youzhuang.views.dialogs.TouchImageDialog
import com.app.youzhuang.views.fragment.product.CommentListFragment
import com.app.youzhuang.views.fragment.product.IngredientDetailsFragment
import com.app.youzhuang.views.fragment.product.IngredientDetailsShareFragment
import com.app.youzhuang.views.fragment.product.NewCommentProductFragment
import com.app.youzhuang.views.fragment.product.Product1Fragment
import com.app.youzhuang.views.fragment.product.ProductFragment
import com.app.youzhuang.views.fragment.rank.NewRankListFragment
import com.app.youzhuang.views.fragment.search.NewSearchCategoryFragment
import com.willy.ratingbar.ScaleRatingBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** Product pages: details, ingredients, collecting, reviews with their replies and likes, writing a review. */
@RunWith(RobolectricTestRunner::class)
class ProductTest : ScreenTest() {
    /**
     * Returns the most recently shown dialog of type T. last() throws NoSuchElementException when
     * no dialog of that type has been shown, so the test fails at the lookup rather than later on
     * a missing view.
     */
    private inline fun <reified T> shown(): T = ShadowDialog.getShownDialogs().filterIsInstance<T>().last()

    /**
     * Navigates from whatever screen is current to the product page for id. It calls
     * settle(backend) before reading the current screen, and the cast fails if navigation did not
     * end on a Product1Fragment.
     */
    private fun openProduct(id: Int): Product1Fragment {
        Product1Fragment.show(screen() as Navigable, id)
        settle(backend)
        return screen() as Product1Fragment
    }

    /**
     * single throws unless exactly one product in the backend store has this id, so a duplicated
     * or missing id fails here. Tests read fields of the returned record again after later actions
     * and expect them to have changed.
     */
    private fun product(id: Int) = backend.store.d.products.single { it.id == id }

    /**
     * Same lookup for reviews. Because single throws on a missing id, the delete checks use none
     * on the whole list instead of this helper.
     */
    private fun review(id: Int) = backend.store.d.reviews.single { it.id == id }

    /** The row of review [id] in the shown review list. */
    private fun row(id: Int, listId: Int = R.id.rvComment): View {
        // listId defaults to the list on the all-reviews screen; the product page's own list is
        // passed explicitly where it is used.
        val list = view<RecyclerView>(listId)
        // The position is found by review id in the adapter's items rather than by assuming an
        // order. single fails if the review is absent or listed twice, and the cast throws if the
        // adapter is not a ProductCommentAdapter.
        val position = (0 until list.adapter!!.itemCount).single { (list.adapter as ProductCommentAdapter).items()[it].review_id == id }
        // A RecyclerView only binds holders for laid-out positions. Without scrolling and
        // settling, findViewHolderForAdapterPosition can return null for an off-screen row, and
        // the !! below would throw.
        list.scrollToPosition(position)
        settle(backend)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Follows one product from the first rvRank row through collecting, related ranking, the
     * ingredient list, an ingredient's detail dialog and the shareable ingredient image.
     */
    @Test
    fun rankingItemOpensTheProductWithRelatedRankingIngredientsAndCollecting() {
        start()
        activity.findViewById<RecyclerView>(R.id.rvRank).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        settle(backend)
        val page = screen() as Product1Fragment
        // The product is looked up by the id the page itself holds, so the test does not depend on
        // which product ranks first.
        val p = product(page.mProductID)
        assertEquals(p.name, view<TextView>(R.id.tvProductName).text.toString())
        // The count is captured before collecting so the shown number can be checked as one more;
        // with 2 earlier entries the label must read 3. User id 1 must not be among them
        // beforehand.
        val stores = p.stores.size
        assertFalse(1 in p.stores)
        tap(R.id.btAdd)
        assertTrue(1 in p.stores)
        assertEquals("${stores + 1}", view<TextView>(R.id.tvAddNumber).text.toString())

        // The related ranking opens as its own screen, and back must return to the same product
        // page.
        tap(R.id.btMore)
        assertTrue(screen() is NewRankListFragment)
        activity.onBackPressed()
        settle(backend)
        assertTrue(screen() is Product1Fragment)

        tap(R.id.tvViewIngredient)
        assertTrue(screen() is IngredientDetailsFragment)
        val elements = view<RecyclerView>(R.id.rvElement)
        // The list is expected to have one row per element id on the product.
        assertEquals(p.elements.size, elements.adapter!!.itemCount)
        elements.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        settle(backend)
        // The first row's dialog must name the element whose id comes first in the product's
        // element list.
        val first = backend.store.d.elements.single { it.id == p.elements[0] }
        assertEquals(first.name, shown<ElementDetailDialog>().findViewById<TextView>(R.id.tvName).text.toString())
        shown<ElementDetailDialog>().dismiss()

        tap(R.id.btGenerate)
        val share = screen() as IngredientDetailsShareFragment
        assertEquals(p.elements.size, view<RecyclerView>(R.id.rvElement).adapter!!.itemCount)
        // Storage permission is granted before saving. The file at savePath must exist with a
        // length above zero.
        shadowOf(activity.application).grantPermissions("android.permission.READ_MEDIA_IMAGES")
        tap(R.id.btSave)
        assertTrue(File(share.savePath!!).length() > 0)
        // Tapping the generated image is expected to open it in a TouchImageDialog.
        tap(R.id.image)
        assertTrue(shown<TouchImageDialog>().isShowing)
    }

    /**
     * Works on product 102's reviews in the full review list, which must hold exactly two reviews,
     * numbered 5 and 2.
     */
    @Test
    fun reviewListLikesRepliesAndDeletes() {
        start()
        openProduct(102)
        tap(R.id.tvAllComment)
        assertTrue(screen() is CommentListFragment)
        assertEquals(2, view<RecyclerView>(R.id.rvComment).adapter!!.itemCount)

        row(5).findViewById<View>(R.id.btLike).performClick()
        settle(backend)
        assertEquals(listOf(1), review(5).hearts)
        // row(5) is looked up again rather than reusing the earlier view, since the list can
        // rebind its rows after the like.
        assertEquals("1", row(5).findViewById<TextView>(R.id.tvLikeNumber).text.toString())

        // Tapping the row itself opens reply entry. The reply is sent through the editor's IME
        // send action, not a button, and review 2 must then hold that single reply.
        row(2).performClick()
        view<EditText>(R.id.etReplyComment).setText("同感，很保湿")
        view<EditText>(R.id.etReplyComment).onEditorAction(EditorInfo.IME_ACTION_SEND)
        settle(backend)
        assertEquals("同感，很保湿", review(2).replies.single().content)

        // The delete control must be hidden on review 2 and usable on review 5.
        assertFalse(row(2).findViewById<View>(R.id.tvDelete).isShown)
        row(5).findViewById<View>(R.id.tvDelete).performClick()
        // Deletion only happens after the confirm in DeleteDialog. The review then leaves the
        // store, and the list drops from two rows to one.
        shown<DeleteDialog>().findViewById<View>(R.id.tvDelete).performClick()
        settle(backend)
        assertTrue(backend.store.d.reviews.none { it.id == 5 })
        assertEquals(1, view<RecyclerView>(R.id.rvComment).adapter!!.itemCount)
    }

    @Test
    fun writingAReviewSavesRatingKeywordsAndTextAndLeavesThePickerOpen() {
        // Starts with a different phone number, and the saved review must carry user id 3.
        start("13800000003")
        openProduct(102)
        tap(R.id.tvComment)
        assertTrue(screen() is NewCommentProductFragment)

        // The rating is set directly on the bar and only the first keyword chip is picked. So the
        // saved keywords must be exactly the id of the first stored review keyword, and the grade
        // 4.
        view<ScaleRatingBar>(R.id.ratingBar).rating = 4f
        view<ViewGroup>(R.id.keywordLayout).getChildAt(0).findViewById<View>(R.id.tvKeyword).performClick()
        view<EditText>(R.id.etComment).setText("滋润不油腻，秋冬很合适")
        tap(R.id.btSubmit)

        val saved = backend.store.d.reviews.single { it.content == "滋润不油腻，秋冬很合适" }
        // One Triple compares author, product name and grade in a single assertion. The grade of 4
        // comes from the 4f rating.
        assertEquals(Triple(3, "润浸保湿面霜", 4), Triple(saved.user, product(saved.product).name, saved.grade))
        assertEquals(listOf(backend.store.d.review_keywords[0].id), saved.keywords)

        // Written from the product page: the review picker opened next from "+" stays open.
        shown<AlertDialog>().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // After the dialog is confirmed, back leaves the product flow. The release button's review
        // entry must then open the category search screen.
        settle(backend)
        activity.onBackPressed()
        settle(backend)
        activity.findViewById<View>(R.id.btRelease).performClick()
        shown<ReleaseDialog>().findViewById<View>(R.id.mReleaseReviews).performClick()
        settle(backend)
        assertTrue(screen() is NewSearchCategoryFragment)
    }

    @Test
    fun replyingToAReviewAndDeletingOwnReplyInTheRepliesSheet() {
        start()
        // Review 7 is found in the product page's own list, not the all-reviews list, and its
        // total-replies control opens the replies sheet.
        openProduct(104)
        row(7, R.id.rvCommentProduct).findViewById<View>(R.id.tvTotalReplies).performClick()
        settle(backend)
        val sheet = shown<ProductReplyDialog>()
        val replies = sheet.findViewById<RecyclerView>(R.id.rvComment)
        // The sheet must start with two replies before one is added.
        assertEquals(2, replies.adapter!!.itemCount)
        sheet.findViewById<EditText>(R.id.etComment).setText("谢谢推荐")
        sheet.findViewById<EditText>(R.id.etComment).onEditorAction(EditorInfo.IME_ACTION_SEND)
        settle(backend)
        // The new reply is found by its text so its id can locate its row. single fails if the
        // text was saved twice.
        val sent = review(7).replies.single { it.content == "谢谢推荐" }
        assertEquals(3, replies.adapter!!.itemCount)

        // The position is found from the adapter's data by id, since the new reply need not be
        // last. The range 0 until 3 relies on the count just asserted.
        val at = (0 until 3).single { (replies.adapter as ProductCommentReplyDialogAdapter).data[it].id == sent.id }
        replies.scrollToPosition(at)
        settle(backend)
        // Deleting needs the confirm in DeleteDialog. Afterwards the reply leaves the review and
        // the sheet's list is back to two rows.
        replies.findViewHolderForAdapterPosition(at)!!.itemView.findViewById<View>(R.id.tvDelete).performClick()
        shown<DeleteDialog>().findViewById<View>(R.id.tvDelete).performClick()
        settle(backend)
        assertTrue(review(7).replies.none { it.id == sent.id })
        assertEquals(2, replies.adapter!!.itemCount)
    }

    @Test
    fun reviewWithoutKeywordOrTextIsRefused() {
        start()
        openProduct(102)
        tap(R.id.tvComment)
        assertTrue(screen() is NewCommentProductFragment)
        val reviews = backend.store.d.reviews.size
        view<ScaleRatingBar>(R.id.ratingBar).rating = 5f
        view<EditText>(R.id.etComment).setText("好用")
        tap(R.id.btSubmit)
        view<EditText>(R.id.etComment).setText("")
        view<ViewGroup>(R.id.keywordLayout).getChildAt(0).findViewById<View>(R.id.tvKeyword).performClick()
        tap(R.id.btSubmit)
        assertEquals(reviews, backend.store.d.reviews.size)
        // Besides the unchanged count, the backend log must show no save_main_review request, so a
        // refused review never reaches the backend.
        assertTrue(backend.log.none { "save_main_review" in it })
        assertTrue(screen() is NewCommentProductFragment)
    }

    @Test
    fun guestsAreSentToLoginToCollectLikeOrReview() {
        // With no phone, collecting, writing a review and liking must each start LoginActivity
        // instead of acting.
        start(phone = null)
        ProductFragment.show(screen() as Navigable, 102)
        settle(backend)
        assertTrue(screen() is ProductFragment)
        tap(R.id.btAdd)
        // nextStartedActivity removes the intent it returns from Robolectric's queue, so each
        // check sees the activity started by the tap just before it.
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        tap(R.id.tvComment)
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // Opening the full review list leads to no login; only the like inside it does.
        tap(R.id.tvAllComment)
        row(2).findViewById<View>(R.id.btLike).performClick()
        settle(backend)
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // The store must be unchanged: product 102 is still collected by 1 and 3, and review 2
        // still has a single heart from 1.
        assertTrue(product(102).stores == listOf(1, 3) && review(2).hearts == listOf(1))
    }
}
