// Stand-in for the auth plugin's conversion of a failed task's exception.
package J0

import V2.z

object f_2 {
    /** The code is the exception's class name, `unknown` without one; the message is its own. */
    fun z(exception: Exception?): z =
        z(exception?.javaClass?.simpleName ?: "unknown", exception?.message, null)
}
