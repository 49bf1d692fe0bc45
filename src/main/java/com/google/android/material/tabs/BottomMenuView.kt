package com.google.android.material.tabs

import android.content.Context
import android.util.AttributeSet
import com.app.youzhuang.R

/**
 * The main screen's bottom menu: one tab a top-level screen (home, circle, welfare, community,
 * my page), in that order, so a tab's position names its screen.
 */
class BottomMenuView(context: Context, attrs: AttributeSet? = null) : TabLayout(context, attrs) {

    init {
        // With fixed mode and fill gravity, the five tabs share the width equally.
        tabMode = MODE_FIXED
        tabGravity = GRAVITY_FILL
        TITLES.forEach { addTab(newTab().setText(it)) }
    }

    companion object {
        /**
         * This order is the tab order; reordering it changes which screen a tab position opens.
         */
        val TITLES = intArrayOf(
            R.string.tab_home, R.string.tab_circle, R.string.tab_welfare, R.string.tab_community, R.string.tab_mine
        )
    }
}
