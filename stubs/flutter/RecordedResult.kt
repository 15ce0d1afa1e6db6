// Stand-in for the Flutter engine's method-call result: keeps what the handler answered.
package io.flutter.plugin.common

class RecordedResult : MethodChannel.Result {
    var succeeded = false
    var value: Any? = null
    /** The error's code, message and details, when the handler answered with one. */
    var error: List<Any?>? = null
    var notImplemented = false

    override fun success(result: Any?) {
        succeeded = true
        value = result
    }

    override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) {
        error = listOf(errorCode, errorMessage, errorDetails)
    }

    override fun notImplemented() {
        notImplemented = true
    }
}
