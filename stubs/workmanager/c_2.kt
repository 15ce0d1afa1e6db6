// Stand-in for WorkManager's task that cancels the work of a unique name.
package K0

import B0.t_2

class c_2(private val manager: t_2, private val name: String, @Suppress("UNUSED_PARAMETER") flag: Boolean) : Runnable {
    override fun run() = manager.cancel(name)
}
