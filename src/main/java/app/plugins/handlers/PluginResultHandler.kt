/*
 * Adapts one wrapped object to several callback interfaces used by Flutter platform channels,
 * Google Play services tasks and the geolocator plugin, so a single class can forward results to
 * whatever object it holds. Two callbacks switch on the integer kind: onComplete turns a finished
 * task into a location-settings answer or a Firebase Auth pigeon reply, and onSuccess forwards a
 * value to a lambda, a fused location client or a position callback. The other three callbacks
 * ignore kind: reply unwraps a key-event response, onFailure always reports a location error, and
 * onMethodCall serves notification, battery and watchdog methods against a MainActivity target.
 * Every branch casts target, so the wrapped object must match the callback and kind the instance
 * is registered for, or the cast throws ClassCastException.
 */
package app.plugins.handlers

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.location.Location
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import android.util.Log

import androidx.core.app.NotificationManagerCompat
import androidx.work.Logger
import androidx.work.PeriodicWorkRequest
import androidx.work.impl.WorkContinuationImpl
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.model.WorkSpec
import androidx.work.impl.utils.CancelWorkRunnable

import com.baseflow.geolocator.errors.ErrorCodes
import com.baseflow.geolocator.location.FusedLocationClient
import com.baseflow.geolocator.location.LocationServiceListener
import com.baseflow.geolocator.location.PositionCallback
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.ActionCodeEmailInfo
import com.google.firebase.auth.ActionCodeResult
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.SignInMethodQueryResult
import com.rapidmart.rapidmart_delivery.MainActivity
import com.rapidmart.rapidmart_delivery.RiderWatchdogWorker

import io.flutter.embedding.engine.systemchannels.KeyEventChannel
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.firebase.auth.FlutterFirebaseAuthPluginException
import io.flutter.plugins.firebase.auth.GeneratedAndroidFirebaseAuth
import io.flutter.plugins.firebase.auth.GeneratedAndroidFirebaseAuth.FlutterError
import io.flutter.plugins.firebase.auth.GeneratedAndroidFirebaseAuth.PigeonActionCodeInfo
import io.flutter.plugins.firebase.auth.GeneratedAndroidFirebaseAuth.PigeonActionCodeInfoData
import io.flutter.plugins.firebase.auth.PigeonParser

import java.util.Collections
import java.util.Objects
import java.util.concurrent.TimeUnit

import org.json.JSONException
import org.json.JSONObject

// Shared callback adapter; [kind] selects which behaviour a callback performs on [target].
class PluginResultHandler(
    val target: Any,
    val kind: Int
) :
    BasicMessageChannel.Reply,
    OnSuccessListener<Any?>,
    MethodChannel.MethodCallHandler,
    OnCompleteListener<Any?>,
    OnFailureListener {
    /**
     * Answers a key-event message from the framework. The handled flag defaults to false and is
     * set only from a non-null reply, which is expected to be a JSONObject. Here target is itself
     * a PluginResultHandler, and the EventResponseHandler is that inner handler's target, so two
     * levels of wrapping are required.
     */
    override fun reply(reply: Any?) {
        var handled = false
        if (reply != null) {
            try {
                // getBoolean throws JSONException when the key is missing or its value cannot be
                // read as a boolean. That is logged below and the flag stays false, so the
                // framework is told the event was not handled. Only JSONException is caught.
                handled = (reply as JSONObject).getBoolean("handled")
            } catch (e: JSONException) {
                Log.e("KeyEventChannel", "Unable to unpack JSON message: $e")
            }
        }
        ((target as PluginResultHandler).target as KeyEventChannel.EventResponseHandler).onFrameworkResponse(handled)
    }

    /**
     * Delivers a finished task to target by kind. Kind 7 reports whether a location provider can
     * be used, and every other kind replies to a Firebase Auth pigeon Result, either as success
     * with a converted payload or as an error built from task.exception.
     */
    override fun onComplete(task: Task<Any?>) {
        when (kind) {
            7 -> {
                val listener = target as LocationServiceListener
                // Both a failed task and a null response are reported as an error rather than as a
                // false result.
                if (!task.isSuccessful) {
                    listener.result.error(null, ErrorCodes.toString(3), ErrorCodes.toDescription(3))
                    return
                }
                // The result is read only after isSuccessful has been checked, because reading the
                // result of a failed task throws.
                val response = task.result as LocationSettingsResponse?
                if (response != null) {
                    // With no settings states both usability flags below are false, so the reply
                    // is success(false) rather than an error.
                    val states = response.locationSettingsStates
                    val gpsUsable = states != null && states.isGpsUsable
                    val networkUsable = states != null && states.isNetworkLocationUsable
                    // True when either provider works; for example GPS switched off but network
                    // location usable still gives true.
                    listener.result.success(gpsUsable || networkUsable)
                } else {
                    listener.result.error(null, ErrorCodes.toString(3), ErrorCodes.toDescription(3))
                }
            }

            // Kinds 11 and 27 share this branch.
            11, 27 -> {
                // Kinds 11 and 27 convert the AuthResult through PigeonParser before replying, and
                // a failed task sends its exception converted for Flutter. Most of the following
                // kinds repeat this exact pattern and differ only in the success payload.
                val callback = target as GeneratedAndroidFirebaseAuth.Result
                if (task.isSuccessful) {
                    callback.success(PigeonParser.parseAuthResult(task.result as AuthResult))
                } else {
                    callback.error(FlutterFirebaseAuthPluginException.parserExceptionToFlutter(task.exception))
                }
            }

            12 -> {
                // Kind 12 gives the same reply as 11 and 27: a parsed AuthResult on success.
                val callback = target as GeneratedAndroidFirebaseAuth.Result
                if (task.isSuccessful) {
                    callback.success(PigeonParser.parseAuthResult(task.result as AuthResult))
                } else {
                    callback.error(FlutterFirebaseAuthPluginException.parserExceptionToFlutter(task.exception))
                }
            }

            13 -> {
                val callback = target as GeneratedAndroidFirebaseAuth.Result
                if (task.isSuccessful) {
                    // Kinds 13, 19, 20 and 23 reply with no payload on success, just like the
                    // default branch at the end.
                    callback.success()
                } else {
                    callback.error(FlutterFirebaseAuthPluginException.parserExceptionToFlutter(task.exception))
                }
            }

            14 -> {
                val callback = target as GeneratedAndroidFirebaseAuth.Result
                if (task.isSuccessful) {
                    // The task result is passed through as a nullable String with no conversion,
                    // so a null result reaches Flutter as null.
                    callback.success(task.result as String?)
                } else {
                    callback.error(FlutterFirebaseAuthPluginException.parserExceptionToFlutter(task.exception))
                }
            }

            15 -> {
                val callback = target as GeneratedAndroidFirebaseAuth.Result
                if (task.isSuccessful) {
                    callback.success(PigeonParser.parseAuthResult(task.result as AuthResult))
                } else {
                    callback.error(FlutterFirebaseAuthPluginException.parserExceptionToFlutter(task.exception))
                }
            }

            16 -> {
                val callback = target as GeneratedAndroidFirebaseAuth.Result
                if (task.isSuccessful) {
                    // The ActionCodeResult supplies both the operation code and the optional info
                    // object that carries the email addresses.
                    val result = task.result as ActionCodeResult
                    val action = result.operation
                    // Maps the action code to the operation value; 0 means no known operation
                    val operation = when (action) {
                        // For example, action 2 gives operation 4 and action 5 gives 6. Action 3
                        // has no entry, so it falls to 0.
                        0 -> 2
                        1 -> 3
                        2 -> 4
                        4 -> 5
                        5 -> 6
                        6 -> 7
                        else -> 0
                    }
                    val data = result.info
                    var email: String? = null
                    var previousEmail: String? = null
                    // Actions 0 and 1 (1 only when info is non-null) keep just the email. Actions
                    // 2 and 5 read the email-info subtype for both addresses. Any other action
                    // leaves both fields null, so action 4 or 6 succeeds with empty data.
                    if (data != null && action == 1 || action == 0) {
                        email = data!!.email
                    } else if (action == 2 || action == 5) {
                        // The cast below needs info to be an ActionCodeEmailInfo. requireNonNull
                        // makes a null info fail here with NullPointerException before the cast is
                        // reached.
                        Objects.requireNonNull(data)
                        val emailInfo = data as ActionCodeEmailInfo
                        email = emailInfo.email as String
                        previousEmail = emailInfo.previousEmail
                    }
                    val actionData = PigeonActionCodeInfoData()
                    actionData.email = email
                    actionData.previousEmail = previousEmail
                    val actionResult = PigeonActionCodeInfo()
                    // Action 3 and any code outside 0..6 map to 0 and throw here, so the callback
                    // gets neither success nor error for them.
                    if (operation == 0) {
                        throw IllegalStateException("Nonnull field \"operation\" is null.")
                    }
                    // Set only after the zero check, so the operation sent with success is always
                    // one of 2 to 7.
                    actionResult.operation = operation
                    actionResult.data = actionData
                    callback.success(actionResult)
                } else {
                    callback.error(FlutterFirebaseAuthPluginException.parserExceptionToFlutter(task.exception))
                }
            }

            17 -> {
                val callback = target as GeneratedAndroidFirebaseAuth.Result
                if (task.isSuccessful) {
                    callback.success(PigeonParser.parseAuthResult(task.result as AuthResult))
                } else {
                    callback.error(FlutterFirebaseAuthPluginException.parserExceptionToFlutter(task.exception))
                }
            }

            18 -> {
                val callback = target as GeneratedAndroidFirebaseAuth.Result
                if (task.isSuccessful) {
                    callback.success(PigeonParser.parseAuthResult(task.result as AuthResult))
                } else {
                    callback.error(FlutterFirebaseAuthPluginException.parserExceptionToFlutter(task.exception))
                }
            }

            19 -> {
                val callback = target as GeneratedAndroidFirebaseAuth.Result
                if (task.isSuccessful) {
                    callback.success()
                } else {
                    callback.error(FlutterFirebaseAuthPluginException.parserExceptionToFlutter(task.exception))
                }
            }

            20 -> {
                val callback = target as GeneratedAndroidFirebaseAuth.Result
                if (task.isSuccessful) {
                    callback.success()
                } else {
                    callback.error(FlutterFirebaseAuthPluginException.parserExceptionToFlutter(task.exception))
                }
            }

            21 -> {
                val callback = target as GeneratedAndroidFirebaseAuth.Result
                if (task.isSuccessful) {
                    callback.success(PigeonParser.parseAuthResult(task.result as AuthResult))
                } else {
                    callback.error(FlutterFirebaseAuthPluginException.parserExceptionToFlutter(task.exception))
                }
            }

            22 -> {
                val callback = target as GeneratedAndroidFirebaseAuth.Result
                if (task.isSuccessful) {
                    val taskResult = task.result as SignInMethodQueryResult
                    // Replies with the list of sign-in methods exactly as the query result returns
                    // it, with no conversion.
                    callback.success(taskResult.signInMethods)
                } else {
                    callback.error(FlutterFirebaseAuthPluginException.parserExceptionToFlutter(task.exception))
                }
            }

            23 -> {
                val callback = target as GeneratedAndroidFirebaseAuth.Result
                if (task.isSuccessful) {
                    callback.success()
                } else {
                    callback.error(FlutterFirebaseAuthPluginException.parserExceptionToFlutter(task.exception))
                }
            }

            24 -> {
                val callback = target as GeneratedAndroidFirebaseAuth.Result
                if (task.isSuccessful) {
                    callback.success(PigeonParser.parseAuthResult(task.result as AuthResult))
                } else {
                    callback.error(FlutterFirebaseAuthPluginException.parserExceptionToFlutter(task.exception))
                }
            }

            25 -> {
                val callback = target as GeneratedAndroidFirebaseAuth.Result
                if (task.isSuccessful) {
                    callback.success(PigeonParser.parseAuthResult(task.result as AuthResult))
                } else {
                    callback.error(FlutterFirebaseAuthPluginException.parserExceptionToFlutter(task.exception))
                }
            }

            26 -> {
                val callback = target as GeneratedAndroidFirebaseAuth.Result
                if (task.isSuccessful) {
                    callback.success(PigeonParser.parseAuthResult(task.result as AuthResult))
                } else {
                    callback.error(FlutterFirebaseAuthPluginException.parserExceptionToFlutter(task.exception))
                }
            }

            28 -> {
                val callback = target as GeneratedAndroidFirebaseAuth.Result
                if (task.isSuccessful) {
                    callback.success(PigeonParser.parseAuthResult(task.result as AuthResult))
                } else {
                    val exception = task.exception
                    // The test is a substring match on the SDK's error text. A match becomes the
                    // fixed NO_SUCH_PROVIDER code, and any other failure goes through the general
                    // converter. The exception and its message must both be non-null here, since
                    // the !! operators throw otherwise.
                    if (exception!!.message!!
                            .contains("User was not linked to an account with the given provider.")
                    ) {
                        callback.error(
                            FlutterError(
                                "NO_SUCH_PROVIDER",
                                "User was not linked to an account with the given provider.",
                                null
                            )
                        )
                    } else {
                        callback.error(FlutterFirebaseAuthPluginException.parserExceptionToFlutter(exception))
                    }
                }
            }

            else -> {
                // Any kind not listed above casts target to the auth result callback and reports
                // success with no payload.
                val callback = target as GeneratedAndroidFirebaseAuth.Result
                // Kinds with no branch of their own, such as 8, 9 and 10 or anything above 28, end
                // here.
                if (task.isSuccessful) {
                    callback.success()
                } else {
                    callback.error(FlutterFirebaseAuthPluginException.parserExceptionToFlutter(task.exception))
                }
            }
        }
    }

    /**
     * Every failure is reported to a position callback, whatever kind was given.
     */
    override fun onFailure(e: Exception) {
        Log.e("Geolocator", "Error trying to get last the last known GPS location")
        // If an instance wrapping any other type is registered as a failure listener, this cast
        // throws ClassCastException, because kind is never checked.
        val locationCallback = target as PositionCallback
        locationCallback.onError(2)
    }

    /**
     * A null or unrecognised method name falls through to notImplemented() at the end; every
     * handled method returns before reaching it.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        val method = call.method
        if (method != null) {
            // Each branch casts target to MainActivity, so an instance used as a method-call
            // handler must wrap the activity. Each branch answers result exactly once and then
            // returns.
            when (method) {
                "canUseFullScreenIntent" -> {
                    val app = target as MainActivity
                    var canUse = true
                    // The full-screen-intent permission query exists only from API 34. Older
                    // versions, and a missing NotificationManager, report true.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                        val nm = app.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
                        if (nm != null) {
                            canUse = nm.canUseFullScreenIntent()
                        }
                    }
                    result.success(canUse)
                    return
                }

                "openFullScreenIntentSettings" -> {
                    val app = target as MainActivity
                    var opened = true
                    // From API 34 the full-screen-intent screen for this package is tried first.
                    // If that cannot be started, and on older versions, the app notification
                    // settings are opened instead. The reply is the boolean from whichever attempt
                    // ran last.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                        val intent = Intent(Settings.ACTION_MANAGE_APP_USE_FULL_SCREEN_INTENT).apply {
                            data = Uri.parse("package:" + app.packageName)
                        }
                        if (!app.tryStartActivity(intent)) {
                            opened = app.openAppNotificationSettings()
                        }
                    } else {
                        opened = app.openAppNotificationSettings()
                    }
                    result.success(opened)
                    return
                }

                "openBatterySettings" -> {
                    val app = target as MainActivity
                    // Replies with the boolean from tryStartActivity for the general
                    // battery-optimisation list. This branch has no fallback screen.
                    val opened = app.tryStartActivity(
                        Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS)
                    )
                    result.success(opened)
                    return
                }

                "openNotificationSettings" -> {
                    val app = target as MainActivity
                    // Replies with whatever boolean openAppNotificationSettings returns.
                    val opened = app.openAppNotificationSettings()
                    result.success(opened)
                    return
                }

                "openChannelSettings" -> {
                    // Uses the rider_jobs channel when the caller passes no channel argument;
                    // jobsChannelStatus applies the same default.
                    val channelId = call.argument<String>("channel") ?: "rider_jobs"
                    val app = target as MainActivity
                    var opened = true
                    // Per-channel settings exist from API 26. Before that, or if the channel
                    // screen cannot be started, the app-level notification settings are opened and
                    // their result is sent instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        val intent = Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS).apply {
                            putExtra(Settings.EXTRA_APP_PACKAGE, app.packageName)
                            putExtra(Settings.EXTRA_CHANNEL_ID, channelId)
                        }
                        if (!app.tryStartActivity(intent)) {
                            opened = app.openAppNotificationSettings()
                        }
                    } else {
                        opened = app.openAppNotificationSettings()
                    }
                    result.success(opened)
                    return
                }

                "jobsChannelStatus" -> {
                    val app = target as MainActivity
                    val channelId = call.argument<String>("channel") ?: "rider_jobs"

                    val nm = app.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager

                    // A missing NotificationManager counts as notifications disabled, but status
                    // then stays unknown, because the when below runs only when a manager exists.
                    val notificationsEnabled = nm?.areNotificationsEnabled() ?: false

                    var status = "unknown"
                    if (nm != null) {
                        // Checks run in order: the app-wide block comes first, then on API 26 and
                        // above the channel itself. For example, with notifications on and the
                        // channel at IMPORTANCE_DEFAULT (3), which is below IMPORTANCE_HIGH (4),
                        // the status is muted. The same channel at high importance but with no
                        // sound is also muted, and with a sound it is ok. A channel that does not
                        // exist gives unknown, and below API 26 enabled notifications give ok.
                        status = when {
                            !notificationsEnabled -> "blocked"
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                                val ch = nm.getNotificationChannel(channelId)
                                when {
                                    ch == null -> "unknown"
                                    ch.importance == NotificationManager.IMPORTANCE_NONE -> "blocked"
                                    ch.importance < NotificationManager.IMPORTANCE_HIGH || ch.sound == null -> "muted"
                                    else -> "ok"
                                }
                            }
                            else -> "ok"
                        }
                    }

                    result.success(status)
                    return
                }

                "requestIgnoreBatteryOptimizations" -> {
                    val app = target as MainActivity
                    val pm = app.getSystemService(Context.POWER_SERVICE) as? PowerManager

                    // Starts as true, so an app that is already exempt, or a device without a
                    // PowerManager, replies true without opening any screen.
                    var launched = true

                    if (pm != null && !pm.isIgnoringBatteryOptimizations(app.packageName)) {
                        // Primary: direct prompt
                        launched = app.tryStartActivity(
                            Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS).apply {
                                data = Uri.parse("package:${app.packageName}")
                            }
                        )

                        // If the direct request cannot be started, the general optimisation list
                        // is tried next, and the reply reflects that second attempt.
                        if (!launched) {
                            launched = app.tryStartActivity(Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS))
                        }
                    }

                    result.success(launched)
                    return
                }
                "watchdogSetOnline" -> {
                    val app = target as MainActivity
                    val applicationContext = app.applicationContext
                    // Missing arguments default to offline and a 60-second heartbeat.
                    val online = call.argument<Boolean>("online") ?: false
                    val heartbeatSeconds = call.argument<Int>("heartbeatSeconds") ?: 60

                    val title = call.argument<String>("title")
                    val body = call.argument<String>("body")
                    val channelName = call.argument<String>("channelName")

                    // The rider_watchdog preferences file is also written by watchdogBeat, which
                    // refreshes only last_beat.
                    val sp = applicationContext.getSharedPreferences("rider_watchdog", Context.MODE_PRIVATE)
                    // All keys go into one editor that apply() writes asynchronously. The
                    // heartbeat is clamped to 15..300, so 5 becomes 15, 600 becomes 300, and the
                    // default 60 stays 60. last_beat is reset to the current time on every toggle,
                    // whether online or offline.
                    sp.edit()
                        .putBoolean("online", online)
                        .putInt("heartbeat_seconds", heartbeatSeconds.coerceIn(15, 300))
                        .putLong("last_beat", System.currentTimeMillis())
                        .also {
                            // Title, body and channel name are written only when supplied, so
                            // leaving one out keeps any value stored by an earlier call.
                            if (title != null) it.putString("title", title)
                            if (body != null) it.putString("body", body)
                            if (channelName != null) it.putString("channel_name", channelName)
                        }
                        .apply()

                    // The same WorkManager instance backs both the enqueue and the cancel below,
                    // and both use the unique name rider_online_watchdog.
                    val wm = WorkManagerImpl.getInstance(applicationContext)

                    if (online) {
                        // Periodic watchdog work every 15 minutes, with interval and flex clamped to their minimums
                        val builder = PeriodicWorkRequest.Builder(RiderWatchdogWorker::class.java, 1)
                        // The interval and flex written into this spec below are the values the
                        // built request carries.
                        val workSpec = builder.workSpec
                        // TimeUnit.MINUTES.toMillis(15) is 900000, exactly the minimum, so none of the
                        // warnings below fire and interval and flex both end at 900000 ms.
                        var flexMillis = TimeUnit.MINUTES.toMillis(15L)
                        val tag = WorkSpec.TAG
                        if (flexMillis < 900000L) {
                            Logger.get()
                                .warning(tag, "Interval duration lesser than minimum allowed value; Changed to 900000")
                        }
                        // Interval takes the flex value raised to at least 900000, so here it is
                        // also 900000.
                        val intervalMillis = if (flexMillis < 900000L) 900000L else flexMillis
                        if (flexMillis < 900000L) {
                            flexMillis = 900000L
                        }
                        if (intervalMillis < 900000L) {
                            Logger.get()
                                .warning(tag, "Interval duration lesser than minimum allowed value; Changed to 900000")
                        }
                        // After this line workSpec.intervalDuration is always at least 900000, which is
                        // above the 300000 flex minimum.
                        workSpec.intervalDuration = if (intervalMillis >= 900000L) intervalMillis else 900000L
                        if (flexMillis < 300000L) {
                            Logger.get().warning(tag, "Flex duration lesser than minimum allowed value; Changed to 300000")
                        }
                        // Compares against the stored interval, so with both values at 900000 this
                        // warning does not fire.
                        if (flexMillis > workSpec.intervalDuration) {
                            Logger.get().warning(tag, "Flex duration greater than interval duration; Changed to $intervalMillis")
                        }
                        val interval = workSpec.intervalDuration
                        // Cannot be true once workSpec.intervalDuration has been raised to at least 900000 above.
                        if (300000L > interval) {
                            throw IllegalArgumentException(
                                "Cannot coerce value to an empty range: maximum $interval is less than minimum 300000."
                            )
                        }
                        // Flex is clamped into the range 300000..interval. With both at 900000 it
                        // stays at 900000.
                        if (flexMillis < 300000L) {
                            flexMillis = 300000L
                        } else if (flexMillis > interval) {
                            flexMillis = interval
                        }
                        workSpec.flexDuration = flexMillis
                        val req = builder.build()
                        // Enqueues a continuation holding only this request under the unique name
                        // rider_online_watchdog, which is the same name the offline branch
                        // cancels.
                        WorkContinuationImpl(wm, "rider_online_watchdog", 2, Collections.singletonList(req)).enqueue()
                    } else {
                        val cancelWork = CancelWorkRunnable(wm, "rider_online_watchdog", true)
                        // Cancellation runs on WorkManager's task thread, so it may still be
                        // pending when result.success is sent below.
                        wm.workTaskExecutor.executeOnTaskThread(cancelWork)
                    }

                    // Runs on both the online and offline paths, and watchdogBeat makes the same
                    // call with the same id.
                    NotificationManagerCompat.from(applicationContext).cancel(RiderWatchdogWorker.NOTIFICATION_ID)

                    // Replies null as soon as the preference write, the enqueue or the cancel has
                    // been requested. None of them is awaited.
                    result.success(null)
                    return
                }

                "watchdogBeat" -> {
                    val app = target as MainActivity
                    val applicationContext = app.applicationContext
                    // Only last_beat changes. The online flag and the texts saved by
                    // watchdogSetOnline are left as they are.
                    applicationContext.getSharedPreferences("rider_watchdog", Context.MODE_PRIVATE)
                        .edit()
                        .putLong("last_beat", System.currentTimeMillis())
                        .apply()

                    NotificationManagerCompat.from(applicationContext).cancel(RiderWatchdogWorker.NOTIFICATION_ID)

                    result.success(null)
                    return
                }

                "setShowOverLockScreen" -> {
                    val app = target as MainActivity
                    val show = call.argument<Boolean>("show") ?: false
                    // The reply is null whatever setShowOverLockScreen does, so the caller gets no
                    // confirmation of the change.
                    app.setShowOverLockScreen(show)
                    result.success(null)
                    return
                }

                "isIgnoringBatteryOptimizations" -> {
                    val app = target as MainActivity
                    val pm = app.getSystemService(Context.POWER_SERVICE) as? PowerManager
                    // Without a PowerManager the answer is true, which matches
                    // requestIgnoreBatteryOptimizations: it also treats that case as needing no
                    // request.
                    val ignoring = pm?.isIgnoringBatteryOptimizations(app.packageName) ?: true
                    result.success(ignoring)
                    return
                }

                else -> Unit
            }
        }

        result.notImplemented()
    }

    /**
     * The function-type casts below cannot check parameter or return types at runtime, only that
     * target is a one-argument function; that is why the unchecked warning is suppressed.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onSuccess(result: Any?) {
        // Delivers a task's success value by kind. Kinds 2 to 5 pass it to a lambda, kind 8
        // ignores it and starts updates, and every other kind treats it as a Location for a
        // position callback.
        when (kind) {
            // Kinds 2 through 5 all forward the raw success value to a function of one argument.
            2 -> {
                (target as (Any?) -> Unit).invoke(result)
            }

            3 -> {
                (target as (Any?) -> Unit).invoke(result)
            }

            4 -> {
                (target as (Any?) -> Unit).invoke(result)
            }

            5 -> {
                (target as (Any?) -> Unit).invoke(result)
            }

            8 -> {
                val locationClient = target as FusedLocationClient
                // Starts position updates with the client's own location options.
                locationClient.requestPositionUpdates(locationClient.locationOptions)
            }

            else -> {
                // Any unlisted kind ends here, including 7 and the auth kinds. The value is cast
                // to a nullable Location, so a null success value is forwarded as null, while a
                // value of any other type throws ClassCastException.
                val locationCallback = target as PositionCallback
                locationCallback.onPositionChanged(result as Location?)
            }
        }
    }

}
