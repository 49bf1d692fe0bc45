/*
 * Accumulates paged items and derives the next page number from how many are held. Any page whose
 * size differs from pageSize stops further loading until clear. addAll reports each insertion
 * through onItemsInserted, which must be assigned before the first call.
 */
package android.support.core.base

class PageList<T>(private val pageSize: Int) {
    private val mItems = mutableListOf<T>()

    /**
     * With pageSize 20 and 40 items held, this gives page 3.
     */
    val nextPage: Int
        get() = mItems.size / pageSize + 1

    val size: Int
        get() = mItems.size

    operator fun get(index: Int): T {
        return mItems[index]
    }

    fun addAll(items: List<T>) {
        val size = mItems.size
        mItems.addAll(items)
        if (items.size != pageSize) {
            shouldLoadMore = false
        }
        onItemsInserted(size, items.size)
    }

    internal lateinit var onItemsInserted: (startIndex: Int, count: Int) -> Unit

    fun getData(): MutableList<T> {
        return mItems
    }

    val data: MutableList<T> @JvmName("data") get() = mItems

    fun clear() {
        mItems.clear()
        shouldLoadMore=true
    }

    var shouldLoadMore = true
        private set
}
