// Stand-in for the auth plugin's conversion of an auth result into the value the Dart side gets.
package android.support.v4.media.session

import X1.S_2

object a_2 {
    fun x(result: S_2): Map<String, Any?> = mapOf("uid" to result.uid, "providerId" to result.providerId)
}
