package com.app.youzhuang.views.fragment.community.community_detail


/**
 * Handles the author's menu choice: 0 removes the community, 3 opens the editor after the storage permissions.
 */
internal class CommunityDetailMoreDeleteAction(
        private val listener: CommunityDetailMoreClickListener
): (Int) -> Unit {
    /**
     * This reads through the listener on each access, so it always gives the listener's fragment.
     */
    val fragment get() = listener.fragment
    override fun invoke(position: Int) {
        // Only positions 0 and 3 do anything; every other position is ignored.
        when (position) {
            0 -> fragment.viewModel.communityRemove.value = fragment.mId
            3 -> fragment.appPermission.accessWriteStorage(
                    CommunityDetailAccessStorageRequest(
                            this
                    )
            )
        }
    }
}
