// Stand-in for WorkManager itself: runs periodic work on the main looper.
package androidx.work.impl

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.work.WorkRequest

/** The app's work manager; [workTaskExecutor] runs its tasks. */
class WorkManagerImpl private constructor(private val context: Context) {
    val workTaskExecutor = TaskExecutor()

    /** The requests kept under each unique name. */
    val work = HashMap<String, List<WorkRequest>>()
    private val handler = Handler(Looper.getMainLooper())

    class TaskExecutor {
        fun executeOnTaskThread(task: Runnable) = task.run()
    }

    /** Keeps [requests] under [name], replacing earlier ones, and runs each every interval. */
    fun enqueue(name: String, requests: List<WorkRequest>) {
        work[name] = requests
        requests.forEach { schedule(name, requests, it) }
    }

    fun cancel(name: String) {
        work.remove(name)
    }

    private fun schedule(name: String, requests: List<WorkRequest>, request: WorkRequest) {
        handler.postDelayed({
            // A run whose requests were replaced or cancelled stops.
            if (work[name] === requests) {
                request.workSpec.workerClass.getConstructor(Context::class.java).newInstance(context).doWork()
                schedule(name, requests, request)
            }
        }, request.workSpec.intervalDuration)
    }

    companion object {
        private var instance: WorkManagerImpl? = null

        fun getInstance(context: Context): WorkManagerImpl {
            val app = context.applicationContext
            return instance?.takeIf { it.context === app } ?: WorkManagerImpl(app).also { instance = it }
        }
    }
}

/** Enqueues [requests] under [name] with [enqueue]; every policy replaces here. */
class WorkContinuationImpl(
    private val manager: WorkManagerImpl,
    private val name: String,
    @Suppress("UNUSED_PARAMETER") policy: Int,
    private val requests: List<WorkRequest>
) {
    fun enqueue() = manager.enqueue(name, requests)
}
