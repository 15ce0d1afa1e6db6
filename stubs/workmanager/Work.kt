// Stand-ins for WorkManager's worker, request builders and logger, under its names: the handler
// reaches into internals that the published library keeps to itself.
package androidx.work

import android.content.Context
import android.util.Log
import androidx.work.impl.model.WorkSpec

/** The base of a piece of work: created with the app's context, [doWork] true when it succeeded. */
abstract class Worker(val context: Context) {
    abstract fun doWork(): Boolean
}

/** A built request. */
open class WorkRequest(val workSpec: WorkSpec) {
    /** A request builder: [workSpec] the request's work spec, [build] the built request. */
    open class Builder(workerClass: Class<out Worker>) {
        val workSpec = WorkSpec(workerClass)

        fun build() = WorkRequest(workSpec)
    }
}

class PeriodicWorkRequest {
    /** A periodic request builder; the second argument is not used here. */
    class Builder(workerClass: Class<out Worker>, @Suppress("UNUSED_PARAMETER") flags: Int) :
        WorkRequest.Builder(workerClass)
}

/** The logger: [get] gives it, [warning] logs a warning. */
object Logger {
    fun get(): Logger = this

    fun warning(tag: String, message: String) {
        Log.w(tag, message)
    }
}
