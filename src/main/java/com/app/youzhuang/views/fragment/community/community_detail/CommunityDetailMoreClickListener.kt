/*
 * Drives the community's more button. Guests go to login. A user whose id equals the community's
 * mem_No gets the edit menu. Anyone else gets the report menu. Both menus use the fragment's
 * shared dialog with an action object that handles the chosen row.
 */
package com.app.youzhuang.views.fragment.community.community_detail

import android.view.View

import com.app.youzhuang.R
import com.app.youzhuang.views.activity.LoginActivity

/**
 * Asks guests to log in; otherwise shows the author menu or the report menu for the community.
 */
internal class CommunityDetailMoreClickListener(
    val fragment: CommunityDetailFragment
): View.OnClickListener {
    override fun onClick(v: View?) {
        // The login check comes first, so no menu opens without a user.
        if (fragment.appCache.user == null) {
            LoginActivity.showClose(fragment)
            return
        }
        // If no community is loaded, the click does nothing.
        if (fragment.mCommunity != null) {
            if (fragment.appCache.user?.id == fragment.mCommunity?.mem_No) {
                fragment.deleteDialog.show(
                        R.string.title_more,
                        R.string.text_delete,
                        isEdit = true,
                        function = CommunityDetailMoreDeleteAction(
                                this
                        )
                )
            } else {
                fragment.deleteDialog.show(
                        R.string.text_report_a_article,
                        R.string.text_report,
                        true,
                        function = CommunityDetailReportArticleAction(
                                this
                        )
                )
            }
        }
    }
}
