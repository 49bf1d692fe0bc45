/*
 * Reads the fragment's Int argument stored under the key "java.lang.Integer".
 */
package com.app.youzhuang.views.fragment.community.community_detail

import androidx.fragment.app.Fragment

internal class FragmentIntArgument(private val fragment: Fragment) : () -> Int {
    override fun invoke(): Int {
        // A missing argument is null, and casting it to Int throws.
        return fragment.arguments?.get(Int::class.javaObjectType.name) as Int
    }
}
