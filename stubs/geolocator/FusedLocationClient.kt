// Stand-in for the geolocator plugin's location client. There is no location device here: starting
// updates keeps the options as the active request.
package com.baseflow.geolocator.location

/** [locationOptions] holds the options of the pending request. */
class FusedLocationClient(val locationOptions: Any?) {
    var activeRequest: Any? = null

    fun requestPositionUpdates(options: Any?) {
        activeRequest = options
    }
}
