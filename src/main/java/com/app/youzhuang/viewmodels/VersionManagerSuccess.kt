/*
 * Returns the Version from versionManager and ignores v; a null result throws
 * NullPointerException.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.models.Version
import com.app.youzhuang.repositories.HomeRepository

fun versionManagerSuccess(homeRepository: HomeRepository, v: Void?): Version =
    homeRepository.versionManager()!!
