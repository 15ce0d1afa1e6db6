// Stand-in for the Flutter engine's method-call result: keeps what the handler answered.
package P2

import Q2.p

class i_2 : p {
    var succeeded = false
    var value: Any? = null
    /** The error's code, message and details, when the handler answered with one. */
    var error: List<Any?>? = null
    var notImplemented = false

    override fun a(value: Any?) {
        succeeded = true
        this.value = value
    }

    override fun b(code: String?, message: String?, details: Any?) {
        error = listOf(code, message, details)
    }

    override fun c() {
        notImplemented = true
    }
}
