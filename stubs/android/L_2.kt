// Stand-in for the notification-manager compatibility wrapper: cancels through NotificationManager.
package u

import android.app.NotificationManager
import android.content.Context

class L_2(context: Context) {
    private val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /** Cancels notification [id] under [tag]. */
    fun a(id: Int, tag: String?) = manager.cancel(tag, id)
}
