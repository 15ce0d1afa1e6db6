package app.plugins.handlers

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.os.PowerManager
import android.provider.Settings
import com.rapidmart.rapidmart_delivery.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val notifications = activity.getSystemService(NotificationManager::class.java)

    private fun call(method: String?, arguments: Map<String, Any?> = emptyMap()) =
        Q2.Channels.invoke("rider/native", method, arguments)

    private fun startedIntent(): Intent = shadowOf(activity).nextStartedActivity

    @Test
    fun answersChannelStatusAndNotImplemented() {
        val status = call("jobsChannelStatus")
        assertTrue(status.succeeded)
        assertEquals("unknown", status.value)
        assertTrue(call("noSuchMethod").notImplemented)
        assertTrue(call(null).notImplemented)
    }
}
