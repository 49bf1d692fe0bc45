package android.support.core.di

/**
 * Marks a class DependenceContext builds from its single public constructor; singleton = true
 * keeps the first instance.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class Inject(val singleton: Boolean = false)
