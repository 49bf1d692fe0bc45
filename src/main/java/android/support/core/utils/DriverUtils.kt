package android.support.core.utils

import android.content.Context
import android.location.LocationManager

object DriverUtils {

    /** Whether the GPS location provider is switched on. */
    @JvmStatic
    fun isGPSEnabled(context: Context): Boolean {
        // Reported as false when the location service is unavailable.
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return false
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }
}
