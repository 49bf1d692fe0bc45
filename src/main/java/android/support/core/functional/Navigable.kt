package android.support.core.functional

import android.os.Bundle
import androidx.navigation.NavController

/**
 * A screen that can navigate (AppFragment, AppActivity); the navigate/animNavigate/navigateUp
 * extensions drive [navController].
 */
interface Navigable {
    /**
     * Read on each navigation call, so it must be ready before the first navigate.
     */
    val navController: NavController

    /**
     * Called with the arguments a screen is opened (or reopened) with; a no-op by default.
     */
    fun onNewArguments(args: Bundle) {}
}
