// Stand-ins for the auth plugin's result callbacks and the values they pass to the Dart side.
package V2

/** Result callbacks: [a] a value, [b] an error, [c] done with no value. */
interface s_2 { fun a(value: Any?); fun b(error: z); fun c() }
interface t_2 { fun a(value: Any?); fun b(error: z); fun c() }
interface u_2 { fun a(value: Any?); fun b(error: z); fun c() }
interface v_2 { fun a(value: Any?); fun b(error: z); fun c() }

/** The error a callback's [b] takes. */
class z(val code: String, message: String?, val details: Any?) : RuntimeException(message)

/** An action code's result: [a] the operation, [b] its data. */
class G_2 {
    var a: Int? = null
    var b: H_2? = null
}

/** An action code's data: [a] the email, [b] the previous email. */
class H_2 {
    var a: String? = null
    var b: String? = null
}
