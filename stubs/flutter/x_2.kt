// Stand-in for the Flutter engine's key-event response handler.
package G2

interface x_2 {
    fun a(handled: Boolean)
}
