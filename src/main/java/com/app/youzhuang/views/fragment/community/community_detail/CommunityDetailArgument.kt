package com.app.youzhuang.views.fragment.community.community_detail

import androidx.fragment.app.Fragment

/**
 * Reads the [Int] argument stored under its class name in the fragment arguments.
 */
class CommunityDetailArgument(
        internal val fragment: Fragment
): () -> Int {
    /**
     * The key is the boxed Int class name, so the cast fails if that argument is missing or holds
     * another type.
     */
    override fun invoke(): Int = fragment.arguments?.get(Int::class.javaObjectType.name) as Int
}
