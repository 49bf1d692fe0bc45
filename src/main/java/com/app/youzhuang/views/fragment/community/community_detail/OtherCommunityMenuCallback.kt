/*
 * Handles picks from the menu shown for someone else's post. Index 0 opens the report screen, 1
 * blocks the author by mem_No, and 2 hides the post by idx. Any other index does nothing.
 */
package com.app.youzhuang.views.fragment.community.community_detail

import com.app.youzhuang.views.fragment.community.ReportCommentFragment

/**
 * 非自己发布的帖子菜单回调
 */
internal class OtherCommunityMenuCallback(
    val listener: CommunityMoreClickListener
) : (Int) -> Unit {
    override fun invoke(which: Int) {
        when (which) {
            0 -> {//举报
                ReportCommentFragment.show(
                    listener.fragment,
                    "community" to listener.fragment.mCommunity!!
                )
            }
            1 -> {//拉黑
                listener.fragment.viewModel.blockUser.setValue(
                    listener.fragment.mCommunity?.mem_No
                )
            }
            2 -> {//屏蔽帖子
                listener.fragment.viewModel.blockCommunity
                    .setValue(listener.fragment.mCommunity?.idx)
            }
        }
    }

}
