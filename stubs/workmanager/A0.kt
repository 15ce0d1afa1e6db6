// Stand-ins for WorkManager's worker, request builder and logger (no registry serves them under
// these names).
package A0

import android.content.Context
import android.util.Log

/** The base of a piece of work: created with the app's context, [doWork] true when it succeeded. */
abstract class Worker(val context: Context) {
    abstract fun doWork(): Boolean
}

/** A request builder: [b] the request's work spec, [b]() the built request. */
open class D_2(workerClass: Class<out Worker>) {
    val b = J0.o_2(workerClass)

    fun b(): B_2 = B_2(b)
}

/** A periodic request builder; the second argument is not used here. */
class v_2(workerClass: Class<out Worker>, @Suppress("UNUSED_PARAMETER") flags: Int) : D_2(workerClass)

/** A built request. */
class B_2(val spec: J0.o_2)

/** The logger: [d] gives it, [g] logs a warning. */
object s_2 {
    fun d(): s_2 = this

    fun g(tag: String, message: String) {
        Log.w(tag, message)
    }
}
