// Stand-in for WorkManager's work spec.
package J0

/** What a request runs: its worker class, [h] the interval and [i] the flex in ms. */
class o_2(val workerClass: Class<out A0.Worker>) {
    var h = 0L
    var i = 0L

    companion object {
        /** The log tag. */
        val x = "WorkSpec"
    }
}
