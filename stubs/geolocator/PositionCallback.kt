// Stand-in for the geolocator plugin's position callback.
package com.baseflow.geolocator.location

import android.location.Location

/** Receives a position, or an error code from ErrorCodes. */
interface PositionCallback {
    fun onPositionChanged(location: Location?)
    fun onError(errorCode: Int)
}
