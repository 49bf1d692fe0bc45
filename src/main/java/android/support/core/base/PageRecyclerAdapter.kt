package android.support.core.base

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * Adapter of a paged list, set on [view] at once. Pages are appended with [submit]; when the list
 * is scrolled to within [threshold] rows of its end, the load-more listener is asked for the next
 * page (page numbers start at 1), unless a page is [loading] or the last page was short.
 *
 * The page size may be given as `limit`, `numberPerPage` or `size` (the callers use each name).
 * [loadMore] false turns the scroll-driven load-more off.
 */
abstract class PageRecyclerAdapter<T>(
    view: RecyclerView,
    limit: Int = 10,
    private val threshold: Int = 0,
    private val loadMore: Boolean = true,
    numberPerPage: Int = limit,
    size: Int = numberPerPage
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Passed to the load-more listener with each page number.
     */
    private val mPageSize = size
    private val mPageList = PageList<T>(size)
    /**
     * Null binds rows with bind(item), otherwise with bind(item, userName).
     */
    private var mUserName: String? = null
    private var mOnLoadMoreListener: ((page: Int, pageSize: Int) -> Unit)? = null

    /** The rows shown, the same list as [data]. */
    val mItems: MutableList<T>
        get() = mPageList.getData()

    /** The rows shown. */
    val data: MutableList<T>
        /**
         * Renamed so the getter does not clash with getData() on the JVM.
         */
        @JvmName("dataList") get() = mPageList.getData()

    /** True while a page is requested; no further page is asked for meanwhile. */
    var loading: Boolean = false
        /**
         * Renamed so the accessors do not clash with setLoading() on the JVM.
         */
        @JvmName("loadingValue") get
        @JvmName("loadingValue") set

    /** Same state as [loading]. */
    var isLoading: Boolean
        get() = loading
        /**
         * Renamed for the same clash with setLoading().
         */
        @JvmName("isLoadingValue") set(value) {
            loading = value
        }

    init {
        mPageList.onItemsInserted = { start, count -> notifyItemRangeInserted(start, count) }
        // A layout manager set beforehand, e.g. from XML, is kept.
        if (view.layoutManager == null) view.layoutManager = LinearLayoutManager(view.context)
        view.adapter = this
        view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (loadMore && isNearEnd(recyclerView)) onLoadMore()
            }
        })
    }

    fun items(): PageList<T> = mPageList

    fun getData(): MutableList<T> = mPageList.getData()

    fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    fun setOnLoadMoreListener(listener: (page: Int, pageSize: Int) -> Unit) {
        mOnLoadMoreListener = listener
    }

    /** Appends a page. */
    fun submit(items: List<T>?) {
        // The last submit decides how every row binds, earlier pages included.
        mUserName = null
        append(items)
    }

    /** Appends a page whose rows are bound with bind(item, userName). */
    fun submit(items: List<T>?, userName: String) {
        mUserName = userName
        append(items)
    }

    /** Removes every row and starts paging again from page 1. */
    fun clear() {
        mPageList.clear()
        notifyDataSetChanged()
    }

    /** Asks the load-more listener for the next page, if one may be loaded now. */
    fun onLoadMore() {
        val listener = mOnLoadMoreListener ?: return
        // With no rows, page 1 is not requested here; the caller loads it. A short last page stops
        // paging.
        if (loading || !mPageList.shouldLoadMore || mPageList.size == 0) return
        // Set before the call so further scroll events do not request the same page again; the
        // next submit clears it.
        loading = true
        listener(mPageList.nextPage, mPageSize)
    }

    override fun getItemCount(): Int = mPageList.size

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val userName = mUserName
        val row = holder as RecyclerHolder<T>
        if (userName == null) row.bind(mPageList[position]) else row.bind(mPageList[position], userName)
    }

    private fun append(items: List<T>?) {
        // A null page is appended as empty.
        loading = false
        mPageList.addAll(items ?: emptyList())
    }

    private fun isNearEnd(recyclerView: RecyclerView): Boolean {
        // For a staggered grid the furthest span counts; other managers fall back to "cannot
        // scroll down", ignoring threshold.
        val last = when (val manager = recyclerView.layoutManager) {
            is LinearLayoutManager -> manager.findLastVisibleItemPosition()
            is StaggeredGridLayoutManager -> manager.findLastVisibleItemPositions(null).maxOrNull() ?: -1
            else -> return !recyclerView.canScrollVertically(1)
        }
        // E.g. 20 rows, threshold 3: near the end once row 16 is visible.
        return last >= itemCount - 1 - threshold
    }
}
