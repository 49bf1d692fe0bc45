package android.support.core.annotations

/**
 * Scope of a ViewModel got through Fragment.viewModel(SharedOf).
 */
enum class SharedOf {
    /** Owned by the fragment itself. */
    NONE,
    /** Shared with the parent fragment, or the activity when there is none. */
    PARENT,
    /** Shared by the whole activity. */
    ACTIVITY
}
