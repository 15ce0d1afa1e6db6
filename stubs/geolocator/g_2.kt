// Stand-in for the geolocator plugin's position callback.
package O0

import android.location.Location

/** Receives a position, or an error code from A0.t_2. */
interface g_2 {
    fun a(location: Location?)
    fun b(errorCode: Int)
}
