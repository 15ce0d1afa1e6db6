// Stand-ins for the auth SDK's results.
package X1

/** An auth result: the signed-in user's uid and the provider it signed in with. */
class S_2(val uid: String, val providerId: String?)

/** A checked action code: [a] the action, [b] its data. */
class P_2(val a: Int, val b: ActionData?)

/** An action code's data; [d] gives its email. */
open class ActionData(val a: String?) {
    fun d(): String? = a
}

/** An action code's data with [a] the email and [b] the previous email. */
class O(a: String?, val b: String?) : ActionData(a)

/** The sign-in methods [a] for an email. */
class m_2(val a: List<String>?)
