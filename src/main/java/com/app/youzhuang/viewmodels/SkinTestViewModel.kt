/*
 * Pairs four trigger events with derived result streams: each Success value is produced by mapping
 * its trigger through one repository call. The pairs share no state, so they can be triggered in
 * any order.
 */
package com.app.youzhuang.viewmodels

import android.support.core.event.SingleLiveEvent
import android.support.core.extensions.map

import com.app.youzhuang.app.AppViewModel
import com.app.youzhuang.repositories.AuthRepository
import com.app.youzhuang.repositories.HomeRepository

class SkinTestViewModel(
    homeRepository: HomeRepository,
    authRepository: AuthRepository
) : AppViewModel() {
    val getAllScore = SingleLiveEvent<Void?>()
    val getAllScoreSuccess = getAllScore.map(this) {
        homeRepository.getAllScore()
    }
    val getSkinScore = SingleLiveEvent<Triple<Int, Array<String>?, Int?>>()
    val getSkinScoreSuccess = getSkinScore.map(this) {
        // A null triple throws here, before the repository is called.
        homeRepository.getSkinScore(it!!)
    }

    val getProfile = SingleLiveEvent<Void?>()
    val getProfileSuccess = getProfile.map(this) {
        authRepository.getProfile()
    }

    val skinTips = SingleLiveEvent<Void?>()
    val skinTipsSuccess = skinTips.map(this) {
        authRepository.skinTips()
    }
}
