// Stand-ins for the geolocator plugin's types (no registry serves them under these names).
package A0

/** The plugin's error codes: [g] gives a code's name, [f] its description. */
object t_2 {
    fun g(code: Int): String = when (code) {
        2 -> "ERROR_WHILE_ACQUIRING_POSITION"
        3 -> "LOCATION_SERVICES_DISABLED"
        else -> "UNKNOWN_ERROR"
    }

    fun f(code: Int): String = when (code) {
        2 -> "An unexpected error occurred while trying to acquire the device's position."
        3 -> "Location services are disabled. To receive location updates the location services should be enabled."
        else -> "An unknown error occurred."
    }
}
