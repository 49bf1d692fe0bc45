/*
 * Opens the "more" menu for a post. A visitor who is not logged in is sent to login. The owner,
 * matched by user id against mem_No, gets the delete/edit menu. Anyone else gets the report menu.
 * Each menu's index callback holds this listener so it can reach the fragment.
 */
package com.app.youzhuang.views.fragment.community.community_detail

import android.view.View

import com.app.youzhuang.R
import com.app.youzhuang.views.activity.LoginActivity

internal class CommunityMoreClickListener(val fragment: CommunityDetail1Fragment) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        if (fragment.appCache.user == null) {
            LoginActivity.showClose(fragment)
            return
        }
        // With no loaded post the click does nothing.
        if (fragment.mCommunity != null) {
            if (fragment.appCache.user?.id == fragment.mCommunity?.mem_No) {
                fragment.deleteDialog.show(
                    R.string.title_more,
                    R.string.text_delete,
                    false,
                    true,
                    OwnCommunityMenuCallback(this)
                )
            } else {
                fragment.deleteDialog.show(
                    R.string.text_report_a_article,
                    R.string.text_report, true, false,
                    OtherCommunityMenuCallback(
                        this
                    )
                )
            }
        }
    }

}
