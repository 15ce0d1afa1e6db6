package app.plugins.handlers

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.os.Looper
import android.os.PowerManager
import android.provider.Settings
import androidx.work.impl.WorkManagerImpl
import com.rapidmart.rapidmart_delivery.MainActivity
import io.flutter.plugin.common.Channels
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowNotificationManager
import java.time.Duration

/** Lets a test choose what NotificationManager.canUseFullScreenIntent answers. */
@Implements(NotificationManager::class)
class FullScreenIntentShadow : ShadowNotificationManager() {
    @Implementation
    fun canUseFullScreenIntent() = allowed

    companion object {
        var allowed = false
    }
}

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val notifications = activity.getSystemService(NotificationManager::class.java)!!
    private val packageUri = "package:com.rapidmart.rapidmart_delivery"

    private fun call(method: String?, arguments: Map<String, Any?> = emptyMap()) =
        Channels.invoke("rider/native", method, arguments)

    private fun startedIntent(): Intent = shadowOf(activity).nextStartedActivity

    private fun setIgnoringBatteryOptimizations(ignoring: Boolean) =
        shadowOf(activity.getSystemService(PowerManager::class.java))
            .setIgnoringBatteryOptimizations(activity.packageName, ignoring)

    @Test
    fun answersChannelStatusAndNotImplemented() {
        val status = call("jobsChannelStatus")
        assertTrue(status.succeeded)
        assertEquals("unknown", status.value)
        assertTrue(call("noSuchMethod").notImplemented)
        assertTrue(call(null).notImplemented)
    }

    @Test
    @Config(shadows = [FullScreenIntentShadow::class])
    fun fullScreenIntent() {
        for (allowed in listOf(true, false)) {
            FullScreenIntentShadow.allowed = allowed
            assertEquals(allowed, call("canUseFullScreenIntent").value)
        }
        assertEquals(true, call("openFullScreenIntentSettings").value)
        val intent = startedIntent()
        assertEquals(Settings.ACTION_MANAGE_APP_USE_FULL_SCREEN_INTENT, intent.action)
        assertEquals(packageUri, intent.dataString)
    }

    @Test
    fun battery() {
        for (ignoring in listOf(true, false)) {
            setIgnoringBatteryOptimizations(ignoring)
            assertEquals(ignoring, call("isIgnoringBatteryOptimizations").value)
        }
        assertEquals(true, call("requestIgnoreBatteryOptimizations").value)
        val prompt = startedIntent()
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, prompt.action)
        assertEquals(packageUri, prompt.dataString)

        setIgnoringBatteryOptimizations(true)
        assertEquals(true, call("requestIgnoreBatteryOptimizations").value)
        assertNull(shadowOf(activity).nextStartedActivity)

        assertEquals(true, call("openBatterySettings").value)
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, startedIntent().action)
    }

    @Test
    fun notificationSettings() {
        assertEquals(true, call("openNotificationSettings").value)
        val app = startedIntent()
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, app.action)
        assertEquals(activity.packageName, app.getStringExtra(Settings.EXTRA_APP_PACKAGE))

        for ((arguments, channel) in listOf(mapOf("channel" to "offers") to "offers", emptyMap<String, Any?>() to "rider_jobs")) {
            assertEquals(true, call("openChannelSettings", arguments).value)
            val intent = startedIntent()
            assertEquals(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS, intent.action)
            assertEquals(channel, intent.getStringExtra(Settings.EXTRA_CHANNEL_ID))
        }
    }

    @Test
    fun jobsChannelStatus() {
        val silent = NotificationChannel("silent", "Silent", NotificationManager.IMPORTANCE_HIGH)
        silent.setSound(null, null)
        notifications.createNotificationChannel(silent)
        for ((importance, status) in listOf(
            NotificationManager.IMPORTANCE_HIGH to "ok",
            NotificationManager.IMPORTANCE_DEFAULT to "muted",
            NotificationManager.IMPORTANCE_NONE to "blocked"
        )) {
            notifications.createNotificationChannel(NotificationChannel("c$importance", "Jobs", importance))
            assertEquals(status, call("jobsChannelStatus", mapOf("channel" to "c$importance")).value)
        }
        assertEquals("muted", call("jobsChannelStatus", mapOf("channel" to "silent")).value)
        shadowOf(notifications).setNotificationsEnabled(false)
        assertEquals("blocked", call("jobsChannelStatus", mapOf("channel" to "c4")).value)
    }

    @Test
    fun startsFallbackScreensWhenOneCannotBeStarted() {
        shadowOf(activity.application).checkActivities(true)
        for (action in listOf(Settings.ACTION_APP_NOTIFICATION_SETTINGS, Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS)) {
            shadowOf(activity.packageManager).addResolveInfoForIntent(Intent(action), ResolveInfo())
        }
        for ((method, fallback) in listOf(
            "openFullScreenIntentSettings" to Settings.ACTION_APP_NOTIFICATION_SETTINGS,
            "openChannelSettings" to Settings.ACTION_APP_NOTIFICATION_SETTINGS,
            "requestIgnoreBatteryOptimizations" to Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS
        )) {
            setIgnoringBatteryOptimizations(false)
            assertEquals(true, call(method).value)
            assertEquals(fallback, startedIntent().action)
        }
    }

    @Test
    fun watchdog() {
        val prefs = activity.getSharedPreferences("rider_watchdog", Context.MODE_PRIVATE)
        val workManager = WorkManagerImpl.getInstance(activity)
        fun posted(): Notification? = shadowOf(notifications).getNotification(21079)
        notifications.notify(21079, Notification.Builder(activity, "x").build())

        val online = call(
            "watchdogSetOnline",
            mapOf("online" to true, "heartbeatSeconds" to 5, "title" to "Still there?", "body" to "Open the app", "channelName" to "Watchdog")
        )
        assertTrue(online.succeeded)
        assertNull(online.value)
        assertNull(posted())
        assertEquals(15, prefs.getInt("heartbeat_seconds", 0))
        assertEquals("Watchdog", prefs.getString("channel_name", null))
        val spec = workManager.work.getValue("rider_online_watchdog").single().workSpec
        assertEquals(900000L, spec.intervalDuration)
        assertEquals(900000L, spec.flexDuration)

        // A fresh beat: the watchdog posts nothing.
        assertTrue(call("watchdogBeat").succeeded)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15))
        assertNull(posted())

        // The last beat is older than twice the heartbeat.
        prefs.edit().putLong("last_beat", System.currentTimeMillis() - 31_000).commit()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15))
        val warning = posted()!!
        assertEquals("Still there?", warning.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Open the app", warning.extras.getString(Notification.EXTRA_TEXT))
        assertEquals("Watchdog", notifications.getNotificationChannel("rider_watchdog").name)

        val before = prefs.getLong("last_beat", 0)
        call("watchdogBeat")
        assertTrue(prefs.getLong("last_beat", 0) > before)
        assertNull(posted())

        call("watchdogSetOnline", mapOf("online" to false))
        assertFalse(prefs.getBoolean("online", true))
        assertFalse(workManager.work.containsKey("rider_online_watchdog"))
    }

    @Test
    fun showOverLockScreen() {
        for (show in listOf(true, false)) {
            assertTrue(call("setShowOverLockScreen", mapOf("show" to show)).succeeded)
            assertEquals(show, shadowOf(activity).showWhenLocked)
            assertEquals(show, shadowOf(activity).turnScreenOn)
        }
    }
}
