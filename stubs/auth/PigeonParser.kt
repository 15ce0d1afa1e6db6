// Stand-in for the auth plugin's conversion of an auth result into the value the Dart side gets.
package io.flutter.plugins.firebase.auth

import com.google.firebase.auth.AuthResult

object PigeonParser {
    fun parseAuthResult(result: AuthResult): Map<String, Any?> =
        mapOf("uid" to result.uid, "providerId" to result.providerId)
}
