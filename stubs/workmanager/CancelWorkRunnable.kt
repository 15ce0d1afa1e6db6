// Stand-in for WorkManager's task that cancels the work of a unique name.
package androidx.work.impl.utils

import androidx.work.impl.WorkManagerImpl

class CancelWorkRunnable(
    private val manager: WorkManagerImpl,
    private val name: String,
    @Suppress("UNUSED_PARAMETER") allowReschedule: Boolean
) : Runnable {
    override fun run() = manager.cancel(name)
}
