/*
 * Declares a runtime class annotation with one visibility flag, which defaults to true.
 */
package com.app.youzhuang.annotations

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class MainBottomBarOption(
    val visible: Boolean = true
)
