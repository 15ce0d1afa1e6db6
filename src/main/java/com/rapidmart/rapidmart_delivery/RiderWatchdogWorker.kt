package com.rapidmart.rapidmart_delivery

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.work.Worker

/**
 * Warns a rider who is online but whose app has stopped beating: when the last beat is older than
 * twice the heartbeat, it posts notification 21079, which watchdogSetOnline and watchdogBeat cancel.
 */
class RiderWatchdogWorker(context: Context) : Worker(context) {
    override fun doWork(): Boolean {
        val prefs = context.getSharedPreferences("rider_watchdog", Context.MODE_PRIVATE)
        val heartbeatMillis = prefs.getInt("heartbeat_seconds", 60) * 1000L
        val silentFor = System.currentTimeMillis() - prefs.getLong("last_beat", 0L)
        if (prefs.getBoolean("online", false) && silentFor > 2 * heartbeatMillis) {
            notify(
                prefs.getString("title", null) ?: "Are you still online?",
                prefs.getString("body", null) ?: "Open the app to keep receiving jobs.",
                prefs.getString("channel_name", null) ?: "Rider watchdog"
            )
        }
        return true
    }

    private fun notify(title: String, body: String, channelName: String) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val open = PendingIntent.getActivity(
            context, 0, Intent(context, MainActivity::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        @Suppress("DEPRECATION")
        val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(
                    NotificationChannel(CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_HIGH)
                )
            }
            Notification.Builder(context, CHANNEL_ID)
        } else {
            Notification.Builder(context)
        }
        val notification = builder
            .setSmallIcon(android.R.drawable.ic_dialog_alert)
            .setContentTitle(title)
            .setContentText(body)
            .setContentIntent(open)
            .setAutoCancel(true)
            .build()
        manager.notify(NOTIFICATION_ID, notification)
    }

    companion object {
        const val CHANNEL_ID = "rider_watchdog"
        const val NOTIFICATION_ID = 21079
    }
}
