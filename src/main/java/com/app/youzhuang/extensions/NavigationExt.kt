package com.app.youzhuang.extensions

import android.os.Bundle
import android.support.core.functional.Navigable
import android.support.core.functional.close
import androidx.annotation.IdRes
import androidx.navigation.NavOptions
import androidx.navigation.ui.R

/**
 * Opens destination [id] without animation.
 */
fun Navigable.navigate(@IdRes id: Int, args: Bundle? = null) {
    navController.navigate(id, args)
}

/**
 * Opens destination [id] sliding in, and slides back out on return.
 */
fun Navigable.animNavigate(@IdRes id: Int, args: Bundle? = null) {
    // These animations are the navigation UI library's default resources.
    navController.navigate(id, args, NavOptions.Builder()
        .setEnterAnim(R.anim.nav_default_enter_anim)
        .setExitAnim(R.anim.nav_default_exit_anim)
        .setPopEnterAnim(R.anim.nav_default_pop_enter_anim)
        .setPopExitAnim(R.anim.nav_default_pop_exit_anim)
        .build())
}

/**
 * Goes back one screen; on the first screen of the graph it closes the host activity.
 */
fun Navigable.navigateUp() {
    // navigateUp returns false on the start destination, and close() then ends the host.
    if (!navController.navigateUp()) close()
}
