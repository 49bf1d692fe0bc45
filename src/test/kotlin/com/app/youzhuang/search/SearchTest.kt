/*
 * Exercises product search and barcode scanning with start(phone = null) in setUp. The last test
 * signs in itself because it collects products. Small helpers open the search screen, submit a
 * query through the keyboard action, and read back the result adapter's products and the keyword
 * chips, so assertions compare data rather than layout. Scanning runs end to end: the test takes
 * the intent the app starts for ScannerActivity and builds that activity itself. It then feeds the
 * activity a code or cancels it, and hands the result back to the home activity before checking
 * where navigation landed.
 */
package com.app.youzhuang.search

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.ScreenTest
import com.app.youzhuang.datasource.AppCache
import com.app.youzhuang.lookup
import com.app.youzhuang.models.Product
import com.app.youzhuang.repositories.AuthRepository
import com.app.youzhuang.settle
import com.app.youzhuang.views.activity.ScannerActivity
import com.app.youzhuang.views.adapters.NewProductAdapter
import com.app.youzhuang.views.fragment.home.HomeFragment
import com.app.youzhuang.views.fragment.product.ProductFragment
import com.app.youzhuang.views.fragment.search.SearchCategoryFragment
import com.app.youzhuang.views.fragment.search.SearchKeywordFragment
import com.app.youzhuang.views.fragment.search.SearchMainFragment
import com.app.youzhuang.views.fragment.search.SelectBrandFragment
import com.app.youzhuang.views.fragment.webview.WebviewFragment
import com.google.android.material.tabs.TabLayout
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.journeyapps.barcodescanner.BarcodeResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Product search from the home search bar and the barcode scan of the home screen. */
@RunWith(RobolectricTestRunner::class)
class SearchTest : ScreenTest() {
    /**
     * Each test starts without a phone number.
     */
    @Before
    fun setUp() = start(phone = null)

    /**
     * Overload taking a View, so rows and dialog views can be clicked. The tap(Int) used with ids
     * elsewhere cannot reach these.
     */
    private fun tap(view: View) {
        view.performClick()
        settle(backend)
    }

    private fun openSearch(): SearchMainFragment {
        tap(view(R.id.layoutSearch))
        return screen() as SearchMainFragment
    }

    private fun submit(text: String) {
        // The query is submitted through the IME search action rather than a button.
        view<EditText>(R.id.etSearch).setText(text)
        view<EditText>(R.id.etSearch).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        settle(backend)
    }

    /**
     * toList copies the adapter's items, so a result read earlier does not change when the adapter
     * later updates.
     */
    private fun results(): List<Product> = (view<RecyclerView>(R.id.rvProduct).adapter as NewProductAdapter).mItems.toList()

    /**
     * Every child of the group must hold a tvKeyword TextView; a child without one makes .text
     * throw.
     */
    private fun chips(id: Int): List<String> = view<ViewGroup>(id).let { g ->
        (0 until g.childCount).map { g.getChildAt(it).findViewById<TextView>(R.id.tvKeyword).text.toString() }
    }

    /** Scans [code] the way Android hands the scanner's answer back to the activity that asked. */
    private fun scan(code: String?) {
        tap(view(R.id.ibScan))
        // The app must have started ScannerActivity for a result. That intent is reused both to
        // build the scanner and to deliver its answer.
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(ScannerActivity::class.java.name, started.intent.component!!.className)
        // The scanner is only created, not resumed. It is then fed a decoded EAN-13 result, or
        // finished with no result when code is null, which stands for a cancel.
        val scanner = Robolectric.buildActivity(ScannerActivity::class.java, started.intent).create().get()
        if (code != null) scanner.barcodeResult(BarcodeResult(Result(code, null, null, BarcodeFormat.EAN_13), null))
        else scanner.finish()
        // The scanner's result code and intent are passed back to the home activity for the same
        // request intent. A missing result intent, as on cancel, becomes an empty Intent.
        val result = shadowOf(scanner)
        assertTrue(scanner.isFinishing)
        shadowOf(activity).receiveResult(started.intent, result.resultCode, result.resultIntent ?: Intent())
        settle(backend)
    }

    @Test
    fun j6_scannedBarcodeOpensThatProductsPage() {
        scan("6901234567007")
        val page = screen() as WebviewFragment
        // The page's arguments hold a Triple under the Triple class name, and its second item is
        // the URL whose path must end with product 301.
        val arg = page.requireArguments().get(Triple::class.java.name) as Triple<*, *, *>
        assertTrue(arg.second.toString().endsWith("/product/301"))
    }

    @Test
    fun j6_unknownOrCancelledScanStaysHome() {
        // An unrecognised code must still reach the backend as a barcode search, yet leave the
        // home screen in place.
        scan("0000000000000")
        assertTrue(backend.log.any { it.startsWith("POST search_barcode") })
        assertTrue(screen() is HomeFragment)
        scan(null)
        assertTrue(screen() is HomeFragment)
    }

    @Test
    fun j7_typedSearchListsMatchesRemembersItAndOpensAProduct() {
        openSearch()
        assertEquals("防晒", chips(R.id.keywordLayout).first())
        submit("防晒")
        assertTrue(screen() is SearchCategoryFragment)
        // The matches are compared as a set because their order is not asserted here. The query
        // must also become the only entry in the search history cache.
        assertEquals(setOf(301, 302, 303, 304), results().map { it.productId }.toSet())
        assertEquals(listOf("防晒"), lookup<AppCache>().searchHistoryProductList)
        tap(view<RecyclerView>(R.id.rvProduct).findViewHolderForAdapterPosition(0)!!.itemView)
        assertTrue(screen() is ProductFragment)
        // Two backs: from the product to the results, then from the results to the search screen,
        // where the history chips are read.
        activity.onBackPressed(); settle(backend)
        activity.onBackPressed(); settle(backend)
        assertEquals(listOf("防晒"), chips(R.id.layoutHistory))
    }

    @Test
    fun j7_categoryFilterSortAndNoMatch() {
        openSearch()
        tap(view<RecyclerView>(R.id.rvCategory).findViewHolderForAdapterPosition(2)!!.itemView) // 防晒
        assertEquals(setOf(301, 302, 303, 304), results().map { it.productId }.toSet())
        view<TabLayout>(R.id.tabSearch).getTabAt(4)!!.select(); settle(backend)   // price
        // Unlike the set check above, the order is asserted here, after the tab at index 4 is
        // selected.
        assertEquals(listOf(302, 304, 301, 303), results().map { it.productId })
        tap(view(R.id.tvCategory))
        // The category picker is the latest dialog. Picking its allLayout row must widen the list
        // beyond the four matches.
        val dialog = ShadowDialog.getLatestDialog()
        tap(dialog.findViewById(R.id.allLayout))
        assertTrue(results().size > 4)
        // A query that matches nothing must empty the list and make noneLayout visible.
        submit("没有这种东西")
        assertEquals(0, results().size)
        assertEquals(View.VISIBLE, view<View>(R.id.noneLayout).visibility)
    }

    @Test
    fun j7_hotKeywordShowsTheCategoriesHoldingMatches() {
        openSearch()
        // The first hot keyword chip opens SearchKeywordFragment with four results. Its category
        // chips must list only the single category holding them, and that chip leads to the
        // category view.
        tap(view<ViewGroup>(R.id.keywordLayout).getChildAt(0).findViewById(R.id.tvKeyword))
        assertTrue(screen() is SearchKeywordFragment)
        assertEquals(4, results().size)
        assertEquals(listOf("防晒"), chips(R.id.layoutCate))
        tap(view<ViewGroup>(R.id.layoutCate).getChildAt(0).findViewById(R.id.tvKeyword))
        assertTrue(screen() is SearchCategoryFragment)
    }

    @Test
    fun j7_brandPickedFromTheBrandListNarrowsTheCategory() {
        openSearch()
        tap(view<RecyclerView>(R.id.rvCategory).findViewHolderForAdapterPosition(0)!!.itemView) // 护肤
        // abSave opens the category fragment's popup. The rows sit in the first child of its
        // content view, and the last row is the one tapped.
        tap(activity.findViewById(R.id.abSave))
        val rows = ((screen() as SearchCategoryFragment).popup.contentView as ViewGroup).getChildAt(0) as ViewGroup
        tap(rows.getChildAt(rows.childCount - 1))                                               // more brands
        assertTrue(screen() is SelectBrandFragment)
        val list = view<RecyclerView>(R.id.mRecyclerView)
        // Ten brands are expected. The brand is found among the attached child views by its name
        // text, and first throws if it is not among the rows laid out.
        assertEquals(10, list.adapter!!.itemCount)
        tap((0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.itemName).text == "兰蔻" })
        tap(view(R.id.btConfirm))
        assertTrue(screen() is SearchCategoryFragment)
        // Confirming puts the brand name into the search box and narrows the results to product
        // 103 alone.
        assertEquals("兰蔻", view<EditText>(R.id.etSearch).text.toString())
        assertEquals(listOf(103), results().map { it.productId })
    }

    @Test
    fun j7_resultRowKeepsACollectMadeBeforeOpeningAnotherProduct() {
        // Signs in with a password before searching, since this test collects products.
        lookup<AuthRepository>().loginPassword(Triple("86", "13800000001", "abc12345"))
        openSearch()
        tap(view<RecyclerView>(R.id.rvCategory).findViewHolderForAdapterPosition(2)!!.itemView) // 防晒
        // The row's position is kept so the same row can be read again after returning.
        val at = results().indexOfFirst { it.productId == 302 }
        view<RecyclerView>(R.id.rvProduct).scrollToPosition(at); settle(backend)
        tap(view<RecyclerView>(R.id.rvProduct).findViewHolderForAdapterPosition(at)!!.itemView)
        tap(view(R.id.btAdd))
        tap(view(R.id.btMore))                                                                   // related ranking
        tap(view<RecyclerView>(R.id.rvProduct).findViewHolderForAdapterPosition(0)!!.itemView)   // 303
        tap(view(R.id.btAdd))
        // Three backs: from the second product to the ranking, then to the first product, then to
        // the results.
        repeat(3) { activity.onBackPressed(); settle(backend) }
        assertTrue(screen() is SearchCategoryFragment)
        // The row must still show the first collect, with is_store 1 and one favorite, even though
        // another product was collected in between.
        assertEquals(1, results()[at].is_store)
        assertEquals(1, results()[at].numberFavorite)
    }
}
