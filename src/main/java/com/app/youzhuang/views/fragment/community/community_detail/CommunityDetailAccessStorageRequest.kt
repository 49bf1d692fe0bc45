package com.app.youzhuang.views.fragment.community.community_detail

/**
 * Requests storage access after write storage access was granted.
 */
internal class CommunityDetailAccessStorageRequest(
        private val action: CommunityDetailMoreDeleteAction
): () -> Unit {
    /**
     * This runs only after write access is granted, so both permissions are held before the editor
     * opens.
     */
    override fun invoke() {
        action.fragment.appPermission.accessStorage(
                CommunityDetailAccessStorageAction(
                        action.fragment
                )
        )
    }
}
