// Stand-in for WorkManager's work spec.
package androidx.work.impl.model

import androidx.work.Worker

/** What a request runs: its worker class, the interval and the flex in ms. */
class WorkSpec(val workerClass: Class<out Worker>) {
    var intervalDuration = 0L
    var flexDuration = 0L

    companion object {
        /** The log tag. */
        const val TAG = "WorkSpec"
    }
}
