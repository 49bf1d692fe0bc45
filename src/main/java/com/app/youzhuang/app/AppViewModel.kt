/*
 * Extends BaseViewModel with three separate LoadingEvent channels for distinct loading states.
 */
package com.app.youzhuang.app

import android.support.core.base.BaseViewModel
import android.support.core.event.LoadingEvent

abstract class AppViewModel : BaseViewModel() {
    val customizeLoading = LoadingEvent()
    val editTextLoading = LoadingEvent()
    val chatRefreshLoading = LoadingEvent()
}
