package com.app.youzhuang.views.fragment.community.community_detail

import com.app.youzhuang.views.fragment.community.ReportCommentFragment

/**
 * Handles the report menu choice: report the community, block its author or block the community.
 */
internal class CommunityDetailReportArticleAction(
    private val listener: CommunityDetailMoreClickListener
): (Int) -> Unit {
    override fun invoke(position: Int) {
        val fragment = listener.fragment
        when (position) {
            // This throws if the community is null, although the menu opens only when it is set.
            0 -> ReportCommentFragment.show(
                    fragment,
                    "community".to(fragment.mCommunity!!)
            )
            // A null member number is posted as null.
            1 -> fragment.viewModel.blockUser.value = fragment.mCommunity?.mem_No
            2 -> fragment.viewModel.blockCommunity.value = fragment.mCommunity?.idx
        }
    }
}
