// Stand-in for the Flutter engine's method channels (the engine comes from no registry):
// handlers by channel name, and a call that plays the absent Dart side.
package io.flutter.plugin.common

class MethodChannel {
    /** The method-call handler of a channel. */
    interface MethodCallHandler {
        fun onMethodCall(call: MethodCall, result: Result)
    }

    /** The result of a method call. */
    interface Result {
        fun success(result: Any?)
        fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?)
        fun notImplemented()
    }
}

class BasicMessageChannel {
    /** The reply of a message sent to the Dart side. */
    interface Reply {
        fun reply(reply: Any?)
    }
}

/** A method call: its name [method] and its arguments, read by [argument] with a key. */
class MethodCall(@JvmField val method: String?, private val arguments: Map<String, Any?>) {
    @Suppress("UNCHECKED_CAST")
    fun <T> argument(key: String): T? = arguments[key] as T?
}

object Channels {
    private val handlers = HashMap<String, MethodChannel.MethodCallHandler>()

    fun setHandler(channel: String, handler: MethodChannel.MethodCallHandler) {
        handlers[channel] = handler
    }

    /** Calls [method] on [channel] as the Dart side would and gives back the answer. */
    fun invoke(channel: String, method: String?, arguments: Map<String, Any?> = emptyMap()): RecordedResult {
        val result = RecordedResult()
        handlers.getValue(channel).onMethodCall(MethodCall(method, arguments), result)
        return result
    }
}
