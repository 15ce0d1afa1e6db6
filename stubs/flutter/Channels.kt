// Stand-in for the Flutter engine's method channels (the engine comes from no registry):
// handlers by channel name, and a call that plays the absent Dart side.
package Q2

/** The method-call handler of a channel. */
interface c_2 {
    fun onMethodCall(call: n_2, result: p)
}

/** The reply of a message sent to the Dart side. */
interface o_2 {
    fun a(reply: Any?)
}

/** A method call: its name [a] and its arguments, read by [a] with a key. */
class n_2(val a: String?, private val arguments: Map<String, Any?>) {
    fun a(key: String): Any? = arguments[key]
}

/** The result of a method call: [a] success, [b] error, [c] not implemented. */
interface p {
    fun a(value: Any?)
    fun b(code: String?, message: String?, details: Any?)
    fun c()
}

object Channels {
    private val handlers = HashMap<String, c_2>()

    fun setHandler(channel: String, handler: c_2) {
        handlers[channel] = handler
    }

    /** Calls [method] on [channel] as the Dart side would and gives back the answer. */
    fun invoke(channel: String, method: String?, arguments: Map<String, Any?> = emptyMap()): P2.i_2 {
        val result = P2.i_2()
        handlers.getValue(channel).onMethodCall(n_2(method, arguments), result)
        return result
    }
}
