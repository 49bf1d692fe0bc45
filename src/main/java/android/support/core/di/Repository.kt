package android.support.core.di

/**
 * Marker: implementors are built by constructor injection and kept as singletons.
 */
interface Repository
