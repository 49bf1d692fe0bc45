/*
 * Opens CreateCommunityFragment with true paired with the current post. It reaches the fragment
 * through the permission and menu chain that created it.
 */
package com.app.youzhuang.views.fragment.community.community_detail

import com.app.youzhuang.views.fragment.community.CreateCommunityFragment

internal class EditCommunityAction(private val action: WriteStorageAction) : () -> Unit {
    override fun invoke() {
        CreateCommunityFragment.show(
            action.menu.listener.fragment,
            true to action.menu.listener.fragment.mCommunity
        )
    }
}
