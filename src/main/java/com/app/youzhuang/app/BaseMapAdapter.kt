/*
 * Maps an Android Location to a LatLng with its latitude and longitude.
 */
package com.app.youzhuang.app

import android.location.Location
import com.google.android.gms.maps.model.LatLng

internal val Location.latLng: LatLng
    get() = LatLng(latitude, longitude)
