// Stand-in for the geolocator plugin's location client. There is no location device here: starting
// updates keeps the options as the active request.
package Q0

/** [f] holds the options of the pending request; [h] starts position updates with options. */
class d_2(var f: Any?) {
    var activeRequest: Any? = null

    fun h(options: Any?) {
        activeRequest = options
    }
}
