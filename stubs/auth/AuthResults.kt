// Stand-ins for the auth SDK's results.
package com.google.firebase.auth

/** An auth result: the signed-in user's uid and the provider it signed in with. */
class AuthResult(val uid: String, val providerId: String?)

/** A checked action code: its [operation] and its [info]. */
class ActionCodeResult(val operation: Int, val info: ActionCodeInfo?)

/** An action code's data: its [email]. */
open class ActionCodeInfo(val email: String?)

/** An action code's data with the [email] and the [previousEmail]. */
class ActionCodeEmailInfo(email: String?, val previousEmail: String?) : ActionCodeInfo(email)

/** The [signInMethods] for an email. */
class SignInMethodQueryResult(val signInMethods: List<String>?)
