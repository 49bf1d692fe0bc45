/*
 * Declares a view model that adds nothing to BaseViewModel.
 */
package android.support.core.base

class EmptyViewModel : BaseViewModel() {
}
