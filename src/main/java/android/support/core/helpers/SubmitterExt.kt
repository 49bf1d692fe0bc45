package android.support.core.helpers

import android.support.core.base.BaseViewModel
import android.support.core.event.LoadingEvent
import androidx.lifecycle.LiveData
import android.support.core.extensions.map as mapLive

/**
 * `form.map(viewModel) { repository.x(it) }`: each submitted form runs [function] as the
 * LiveData map of android.support.core.extensions does.
 */
fun <T, R> Submitter<T>.map(
    viewModel: BaseViewModel,
    loading: LoadingEvent? = viewModel.loading,
    function: suspend (T) -> R?
): LiveData<R> = mapLive(viewModel, loading, function)
