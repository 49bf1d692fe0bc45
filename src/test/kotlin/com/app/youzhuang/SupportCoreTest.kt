/*
 * Checks two parts of android.support.core without a server. Argument delegates must read values
 * put into a fragment's arguments by toBundle. PageList must count pages, report insertions and
 * stop loading after a short page.
 */
package com.app.youzhuang

import android.support.core.base.PageList
import android.support.core.extensions.argument
import android.support.core.extensions.toBundle
import androidx.fragment.app.Fragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The screen arguments and paging of android.support.core. */
@RunWith(RobolectricTestRunner::class)
class SupportCoreTest {
    class Screen : Fragment() {
        val productId: Int by argument()
        val pair: Pair<Boolean, String> by argument()
    }

    @Test
    fun argumentsRoundTripThroughBundles() {
        val screen = Screen().apply {
            // Two bundles are merged into one, and each delegate still finds its own value, an Int
            // and a Pair.
            arguments = 42.toBundle().apply { putAll((true to "口红").toBundle()) }
        }
        assertEquals(42, screen.productId)
        assertEquals(true to "口红", screen.pair)
    }

    @Test
    fun pagingStopsAfterAShortPageUntilCleared() {
        val inserted = mutableListOf<Pair<Int, Int>>()
        val list = PageList<String>(2)
        list.onItemsInserted = { start, count -> inserted += start to count }
        list.addAll(listOf("a", "b"))
        assertEquals(2, list.nextPage)
        assertTrue(list.shouldLoadMore)
        // One item against a page size of 2 is a short page, which stops loading until clear
        // resets to page 1.
        list.addAll(listOf("c"))
        assertFalse(list.shouldLoadMore)
        assertEquals(listOf(0 to 2, 2 to 1), inserted)
        list.clear()
        assertTrue(list.shouldLoadMore)
        assertEquals(1, list.nextPage)
    }
}
