// Stand-ins for the auth plugin's result callback and the values it passes to the Dart side.
package io.flutter.plugins.firebase.auth

class GeneratedAndroidFirebaseAuth {
    /** A result callback: [success] with a value or with none, or [error]. */
    interface Result {
        fun success(result: Any?)
        fun error(error: FlutterError)
        fun success()
    }

    /** The error a callback's [Result.error] takes. */
    class FlutterError(val code: String, message: String?, val details: Any?) : RuntimeException(message)

    /** An action code's result: its [operation] and its [data]. */
    class PigeonActionCodeInfo {
        var operation: Int? = null
        var data: PigeonActionCodeInfoData? = null
    }

    /** An action code's data: the [email] and the [previousEmail]. */
    class PigeonActionCodeInfoData {
        var email: String? = null
        var previousEmail: String? = null
    }
}
