/*
 * Runs as the write-storage callback and chains to accessStorage, which then runs
 * EditCommunityAction.
 */
package com.app.youzhuang.views.fragment.community.community_detail

internal class WriteStorageAction(val menu: OwnCommunityMenuCallback) : () -> Unit {
    override fun invoke() {
        menu.listener.fragment.appPermission.accessStorage(EditCommunityAction(this))
    }
}
