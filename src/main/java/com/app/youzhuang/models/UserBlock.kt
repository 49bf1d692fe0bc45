/*
 * Wraps a list of User entries held under block_user.
 */
package com.app.youzhuang.models

class UserBlock {
    val block_user: MutableList<User> = ArrayList()
}
