// Stand-in for the geolocator plugin's error codes (no registry serves the plugin).
package com.baseflow.geolocator.errors

/** [toString] gives a code's name, [toDescription] its description. */
object ErrorCodes {
    fun toString(code: Int): String = when (code) {
        2 -> "ERROR_WHILE_ACQUIRING_POSITION"
        3 -> "LOCATION_SERVICES_DISABLED"
        else -> "UNKNOWN_ERROR"
    }

    fun toDescription(code: Int): String = when (code) {
        2 -> "An unexpected error occurred while trying to acquire the device's position."
        3 -> "Location services are disabled. To receive location updates the location services should be enabled."
        else -> "An unknown error occurred."
    }
}
