/*
 * Unwraps a nullable Int, Int, String triple for newcommunityList; a null argument throws
 * NullPointerException before the repository is called.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.repositories.CommunityRepository

private fun newcommunityListSuccess(repository: CommunityRepository,part1: Triple<Int, Int, String>?) =
        repository.newcommunityList(part1!!)
