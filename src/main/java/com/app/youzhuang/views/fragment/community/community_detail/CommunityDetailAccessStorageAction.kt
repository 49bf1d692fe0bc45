package com.app.youzhuang.views.fragment.community.community_detail

import com.app.youzhuang.views.fragment.community.CreateCommunityFragment

/**
 * Opens [CreateCommunityFragment] with the current community once storage access is granted.
 */
internal class CommunityDetailAccessStorageAction(
        private val fragment: CommunityDetailFragment
): () -> Unit {
    /**
     * The true flag travels with the current community, which may be null.
     */
    override fun invoke() {
        CreateCommunityFragment.show(
                fragment,
                true to fragment.mCommunity
        )
    }
}
