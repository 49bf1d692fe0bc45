package android.support.core.annotations

import androidx.annotation.LayoutRes

/**
 * The layout a fragment inflates in onCreateView.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class LayoutId(@LayoutRes val value: Int)
