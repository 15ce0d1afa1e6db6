// Stand-in for the auth plugin's conversion of a failed task's exception.
package io.flutter.plugins.firebase.auth

import io.flutter.plugins.firebase.auth.GeneratedAndroidFirebaseAuth.FlutterError

object FlutterFirebaseAuthPluginException {
    /** The code is the exception's class name, `unknown` without one; the message is its own. */
    fun parserExceptionToFlutter(exception: Exception?): FlutterError =
        FlutterError(exception?.javaClass?.simpleName ?: "unknown", exception?.message, null)
}
