/*
 * Adapts a Kotlin lambda to GoogleMap.SnapshotReadyCallback, passing on the possibly null snapshot
 * bitmap unchanged.
 */
package com.app.youzhuang.app

import android.graphics.Bitmap
import com.google.android.gms.maps.GoogleMap

internal class SnapshotReadyCallbackAdapter(
        private val function: (Bitmap?) -> Any
) : GoogleMap.SnapshotReadyCallback {

    override fun onSnapshotReady(bitmap: Bitmap?) {
        function(bitmap)
    }

}
