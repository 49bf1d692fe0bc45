package android.support.core.di

/**
 * Marks a public method of a module class (given to appModules) that provides its return type.
 * Its parameters are looked up like constructor parameters; the result is kept as a singleton.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class Provide
