// Stand-in for WorkManager itself: runs periodic work on the main looper.
package B0

import A0.B_2
import android.content.Context
import android.os.Handler
import android.os.Looper

/** The app's work manager; [f] runs its tasks. */
class t_2 private constructor(private val context: Context) {
    val f = Executor()

    /** The requests kept under each unique name. */
    val work = HashMap<String, List<B_2>>()
    private val handler = Handler(Looper.getMainLooper())

    class Executor {
        fun b(task: Runnable) = task.run()
    }

    /** Keeps [requests] under [name], replacing earlier ones, and runs each every interval. */
    fun enqueue(name: String, requests: List<B_2>) {
        work[name] = requests
        requests.forEach { schedule(name, requests, it) }
    }

    fun cancel(name: String) {
        work.remove(name)
    }

    private fun schedule(name: String, requests: List<B_2>, request: B_2) {
        handler.postDelayed({
            // A run whose requests were replaced or cancelled stops.
            if (work[name] === requests) {
                request.spec.workerClass.getConstructor(Context::class.java).newInstance(context).doWork()
                schedule(name, requests, request)
            }
        }, request.spec.h)
    }

    companion object {
        private var instance: t_2? = null

        fun X(context: Context): t_2 {
            val app = context.applicationContext
            return instance?.takeIf { it.context === app } ?: t_2(app).also { instance = it }
        }
    }
}

/** Enqueues [requests] under [name] with [K]; every policy replaces here. */
class o_2(
    private val manager: t_2,
    private val name: String,
    @Suppress("UNUSED_PARAMETER") policy: Int,
    private val requests: List<B_2>
) {
    fun K() = manager.enqueue(name, requests)
}
