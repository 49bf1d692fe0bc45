/*
 * Declares a class-level annotation holding action bar settings, such as title, icons, tints, a
 * background color string and visibility flags, each with a default.
 */
package com.app.youzhuang.annotations

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * Runtime retention keeps these values readable by reflection on the annotated class.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class ActionBarOptions(
    @StringRes val title: Int = 0,
    @DrawableRes val icon: Int = 0,
    val back: Boolean = true,
    val visible: Boolean = true,
    val rightText: Int = 0,
    val rightImageTint: Int = 0,
    val visibleNoti:Boolean = false,
    val backTint: Int = 0,
    val backgroundColor: String = "#FFFFFF",
    val visibleCancel: Boolean = false,
    val visibleHome: Boolean = true,
    val save: Boolean = false,
    @DrawableRes val rightIcon: Int = 0
)
