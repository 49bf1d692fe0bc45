/*
 * Each request is a SingleLiveEvent trigger, and posting to it runs the paired repository call
 * inside map. The result then appears on the matching Success LiveData, so callers observe the
 * Success field and post to its trigger.
 */
package com.app.youzhuang.viewmodels

import android.support.core.event.SingleLiveEvent
import android.support.core.extensions.map
import androidx.lifecycle.LiveData
import com.app.youzhuang.app.AppViewModel
import com.app.youzhuang.models.SkinTrouble
import com.app.youzhuang.models.Version
import com.app.youzhuang.repositories.AuthRepository
import com.app.youzhuang.repositories.HomeRepository

class MainViewModel(
    homeRepository: HomeRepository,
    authRepository: AuthRepository
) : AppViewModel() {

    //皮肤问题
    val skinTrouble = SingleLiveEvent<Void?>()
    val skinTroubleSuccess: LiveData<List<SkinTrouble>> = skinTrouble.map(this) { homeRepository.skinTrouble() }

    //版本管理
    val versionManager = SingleLiveEvent<Void>()
    val versionManagerSuccess: LiveData<Version> = versionManager.map(this) { homeRepository.versionManager() }

    //推送设备保存
    val pushSaveDeviceId = SingleLiveEvent<String?>()
    /**
     * Posting a null device id throws NullPointerException inside the mapping lambda.
     */
    val pushSaveDeviceIdSuccess: LiveData<Any> = pushSaveDeviceId.map(this) { authRepository.pushSaveDeviceId(it!!) }
}
