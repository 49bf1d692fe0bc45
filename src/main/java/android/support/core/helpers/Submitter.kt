package android.support.core.helpers

import androidx.lifecycle.LiveData

/**
 * A form that is itself the trigger of its request: [submit] fills it and emits it, so a
 * `form.map(viewModel) { repository.x(it) }` runs.
 */
abstract class Submitter<T> : LiveData<T>() {

    @Suppress("UNCHECKED_CAST")
    fun submit(function: T.() -> Unit) {
        // Only works when the subclass is T itself.
        val form = this as T
        function(form)
        // setValue needs the main thread; the same object is emitted each time.
        value = form
    }
}
