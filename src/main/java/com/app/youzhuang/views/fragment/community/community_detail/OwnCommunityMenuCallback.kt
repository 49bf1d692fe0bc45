/*
 * Handles picks from the owner's post menu. Index 0 deletes the post by mId. Index 3 opens the
 * editor after the storage permission steps. Other indices are ignored.
 */
package com.app.youzhuang.views.fragment.community.community_detail


/**
 * 自己发布的帖子菜单回调
 */
internal class OwnCommunityMenuCallback(
    val listener: CommunityMoreClickListener
) : (Int) -> Unit {
    override fun invoke(which: Int) {
        when (which) {
            0 -> {//删除
                listener.fragment.viewModel.communityRemove.setValue(
                    listener.fragment.mId
                )
            }
            3 -> {//编辑
                listener.fragment.appPermission.accessWriteStorage(WriteStorageAction(this))
            }
        }
    }
}
