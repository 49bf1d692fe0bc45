/*
 * Passes a non-null string to productDetail; a null argument throws NullPointerException.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.repositories.CommunityRepository

private fun productDetailSuccess(repository: CommunityRepository,part1: String?) =
        repository.productDetail(part1!!)
