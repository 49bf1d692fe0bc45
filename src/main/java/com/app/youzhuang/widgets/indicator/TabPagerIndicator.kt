/*
 * Shows a horizontally scrolling row of page titles kept in step with a ViewPager. setViewPager
 * registers this view as the pager's page listener and a DataSetObserver on its adapter, then
 * buildTabs makes one TextView per page; a data change rebuilds them. Page events update position
 * and offset: updateTabs uses them to colour and bold the current title, and onDraw uses them to
 * place a short underline that slides toward the next tab during a swipe. Every page event is also
 * passed on to the listener set through setOnPageChangeListener.
 */
package com.app.youzhuang.widgets.indicator

import android.content.Context
import android.database.DataSetObserver
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

/**
 * Scrollable tab strip for a ViewPager: one tab per page title, the current tab in bold accent
 * colour with a line under it; tapping a tab turns the pager to it.
 */
class TabPagerIndicator @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : HorizontalScrollView(context, attrs, defStyleAttr), ViewPager.OnPageChangeListener {

    /**
     * Converts dp to pixels for the padding and the underline; at density 2, 16 dp padding is 32
     * px.
     */
    private val density = resources.displayMetrics.density
    /**
     * The scroll view's only child; tabs are added in page order, so child i is page i's title.
     */
    private val tabsLayout = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = ACCENT }
    private var pager: ViewPager? = null
    // The adapter the observer is registered with; the pager may hold a newer one by now.
    private var observedAdapter: PagerAdapter? = null
    private var listener: ViewPager.OnPageChangeListener? = null
    /**
     * The page the underline starts from, and the tab styled as current.
     */
    private var position = 0
    /**
     * Fraction from 0 to 1 of the swipe toward position + 1, as given by onPageScrolled.
     */
    private var offset = 0f
    /**
     * Rebuilds every tab when the observed adapter reports a change, so the titles and their count
     * follow the adapter.
     */
    private val adapterObserver = object : DataSetObserver() {
        override fun onChanged() = buildTabs()
    }

    init {
        isHorizontalScrollBarEnabled = false
        // Stretches the tab row to at least the view's width when the tabs are narrower.
        isFillViewport = true
        // A ScrollView skips its own drawing by default; without this, onDraw and so the underline
        // would not run.
        setWillNotDraw(false)
        addView(tabsLayout, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
    }

    fun setViewPager(pager: ViewPager) {
        // Detaches from the previous pager and adapter first, so a second call leaves neither of
        // them still notifying this view.
        this.pager?.removeOnPageChangeListener(this)
        observedAdapter?.unregisterDataSetObserver(adapterObserver)
        this.pager = pager
        pager.addOnPageChangeListener(this)
        observedAdapter = pager.adapter?.also { it.registerDataSetObserver(adapterObserver) }
        // Starts at the pager's current page so the first build styles the right tab.
        position = pager.currentItem
        buildTabs()
    }

    /** Also told of the pager's page changes. */
    fun setOnPageChangeListener(listener: ViewPager.OnPageChangeListener?) {
        this.listener = listener
    }

    private fun buildTabs() {
        // Clears first; with no pager or adapter the strip stays empty.
        tabsLayout.removeAllViews()
        val adapter = pager?.adapter ?: return
        val padding = (16 * density).toInt()
        for (i in 0 until adapter.count) {
            tabsLayout.addView(TextView(context).apply {
                text = adapter.getPageTitle(i)
                gravity = Gravity.CENTER
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                setPadding(padding, 0, padding, 0)
                // Each tab keeps its own index i; tapping turns the pager, which reports back
                // through onPageSelected.
                setOnClickListener { pager?.currentItem = i }
            }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT))
        }
        updateTabs()
    }

    private fun updateTabs() {
        for (i in 0 until tabsLayout.childCount) {
            (tabsLayout.getChildAt(i) as TextView).apply {
                setTextColor(if (i == position) ACCENT else GREY)
                typeface = if (i == position) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
            }
        }
        // Redraws so onDraw moves the underline to the new position.
        invalidate()
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        this.offset = positionOffset
        this.position = position
        invalidate()
        // Centres the tab at position in the strip: a 100 px tab at left 300 in a 400 px view
        // scrolls to 300 - (400 - 100) / 2 = 150.
        tabsLayout.getChildAt(position)?.let { smoothScrollTo(it.left - (width - it.width) / 2, 0) }
        listener?.onPageScrolled(position, positionOffset, positionOffsetPixels)
    }

    override fun onPageSelected(position: Int) {
        this.position = position
        this.offset = 0f
        // Colour and weight change only here and on rebuild, not while a swipe is in progress.
        updateTabs()
        listener?.onPageSelected(position)
    }

    override fun onPageScrollStateChanged(state: Int) {
        listener?.onPageScrollStateChanged(state)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // No tab at position, for example before any adapter is set, means no underline.
        val tab = tabsLayout.getChildAt(position) ?: return
        var left = tab.left.toFloat()
        var right = tab.right.toFloat()
        val next = tabsLayout.getChildAt(position + 1)
        // Moves both edges toward the next tab by the swipe fraction: a tab spanning 0..100 and a
        // next tab spanning 100..260 at offset 0.5 give 50..180. The last tab has no next, so the
        // line stays put.
        if (offset > 0f && next != null) {
            left += (next.left - left) * offset
            right += (next.right - right) * offset
        }
        // The line is 20 dp wide and 3 dp tall at the very bottom, centred on the interpolated
        // span rather than filling it; for 50..180 the centre is 115.
        val lineWidth = 20 * density
        val centre = (left + right) / 2
        val bottom = height.toFloat()
        canvas.drawRect(centre - lineWidth / 2, bottom - 3 * density, centre + lineWidth / 2, bottom, linePaint)
    }

    private companion object {
        val ACCENT = Color.parseColor("#FF5F5F")
        val GREY = Color.parseColor("#666666")
    }
}
