package app.plugins.handlers

import android.location.Location
import android.os.Looper
import com.baseflow.geolocator.errors.ErrorCodes
import com.baseflow.geolocator.location.FusedLocationClient
import com.baseflow.geolocator.location.LocationServiceListener
import com.baseflow.geolocator.location.PositionCallback
import com.google.android.gms.common.api.Status
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.LocationSettingsResult
import com.google.android.gms.location.LocationSettingsStates
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.ActionCodeEmailInfo
import com.google.firebase.auth.ActionCodeInfo
import com.google.firebase.auth.ActionCodeResult
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.SignInMethodQueryResult
import io.flutter.embedding.engine.systemchannels.KeyEventChannel
import io.flutter.plugin.common.RecordedResult
import io.flutter.plugins.firebase.auth.GeneratedAndroidFirebaseAuth
import io.flutter.plugins.firebase.auth.GeneratedAndroidFirebaseAuth.FlutterError
import io.flutter.plugins.firebase.auth.GeneratedAndroidFirebaseAuth.PigeonActionCodeInfo
import io.flutter.plugins.firebase.auth.PigeonParser
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Records what the auth plugin's result callback was given: a value, an error, or "done". */
class Recorder : GeneratedAndroidFirebaseAuth.Result {
    val calls = mutableListOf<Any?>()
    override fun success(result: Any?) { calls += result }
    override fun error(error: FlutterError) { calls += error }
    override fun success() { calls += "done" }
}

@RunWith(RobolectricTestRunner::class)
class PluginCallbacksTest {
    private val failure = IllegalStateException("boom")

    /** Completes [task] through the handler as a plugin would, on the main looper. */
    private fun complete(kind: Int, target: Any, task: Task<Any?>) {
        task.addOnCompleteListener(PluginResultHandler(target, kind))
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun assertFailed(error: Any?, code: String, message: String?) {
        error as FlutterError
        assertEquals(code, error.code)
        assertEquals(message, error.message)
    }

    @Test
    fun keyEventReply() {
        for ((reply, handled) in listOf(JSONObject("{\"handled\":true}") to true, null to false, JSONObject("{}") to false)) {
            var got: Boolean? = null
            val responseHandler = object : KeyEventChannel.EventResponseHandler {
                override fun onFrameworkResponse(isEventHandled: Boolean) { got = isEventHandled }
            }
            PluginResultHandler(PluginResultHandler(responseHandler, 0), 0).reply(reply)
            assertEquals(handled, got)
        }
    }

    @Test
    fun locationServicesStatus() {
        fun response(states: LocationSettingsStates?) = LocationSettingsResponse(LocationSettingsResult(Status.RESULT_SUCCESS, states))
        fun states(gps: Boolean, network: Boolean) = LocationSettingsStates(gps, network, false, gps, network, false)
        for ((task, usable) in listOf(
            Tasks.forResult<Any?>(response(states(true, false))) to true,
            Tasks.forResult<Any?>(response(states(false, true))) to true,
            Tasks.forResult<Any?>(response(states(false, false))) to false,
            Tasks.forResult<Any?>(response(null)) to false
        )) {
            val result = RecordedResult()
            complete(7, LocationServiceListener(result), task)
            assertEquals(usable, result.value)
        }
        for (task in listOf(Tasks.forException<Any?>(failure), Tasks.forResult<Any?>(null))) {
            val result = RecordedResult()
            complete(7, LocationServiceListener(result), task)
            assertEquals(listOf(null, ErrorCodes.toString(3), ErrorCodes.toDescription(3)), result.error)
        }
    }

    @Test
    fun lastKnownPosition() {
        val positions = mutableListOf<Any?>()
        val callback = object : PositionCallback {
            override fun onPositionChanged(location: Location?) { positions += location }
            override fun onError(errorCode: Int) { positions += errorCode }
        }
        val location = Location("gps")
        Tasks.forResult<Any?>(location).addOnSuccessListener(PluginResultHandler(callback, 6))
        Tasks.forResult<Any?>(null).addOnSuccessListener(PluginResultHandler(callback, 6))
        Tasks.forException<Any?>(failure).addOnFailureListener(PluginResultHandler(callback, 6))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(location, null, 2), positions)
    }

    @Test
    fun startsPositionUpdatesWithTheClientsOptions() {
        val options = Any()
        val client = FusedLocationClient(options)
        Tasks.forResult<Any?>(null).addOnSuccessListener(PluginResultHandler(client, 8))
        shadowOf(Looper.getMainLooper()).idle()
        assertSame(options, client.activeRequest)
    }

    @Test
    fun functionKindsPassTheValueOn() {
        for (kind in 2..5) {
            var got: Any? = null
            val function: (Any?) -> Unit = { got = it }
            Tasks.forResult<Any?>("v$kind").addOnSuccessListener(PluginResultHandler(function, kind))
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals("v$kind", got)
        }
    }

    @Test
    fun authResults() {
        val user = AuthResult("uid-1", "password")
        val credential = PigeonParser.parseAuthResult(user)
        val methods = listOf("password", "google.com")
        for ((kind, result, answer) in listOf(
            Triple(11, user, credential), Triple(12, user, credential), Triple(13, null, "done"), Triple(14, "code", "code"),
            Triple(15, user, credential), Triple(17, user, credential), Triple(18, user, credential), Triple(19, null, "done"),
            Triple(20, null, "done"), Triple(21, user, credential), Triple(22, SignInMethodQueryResult(methods), methods),
            Triple(23, null, "done"), Triple(24, user, credential), Triple(25, user, credential), Triple(26, user, credential),
            Triple(27, user, credential), Triple(28, user, credential), Triple(99, null, "done")
        )) {
            val target = Recorder()
            complete(kind, target, Tasks.forResult(result))
            complete(kind, target, Tasks.forException(failure))
            assertEquals("kind $kind", answer, target.calls[0])
            assertFailed(target.calls[1], "IllegalStateException", "boom")
        }
    }

    @Test
    fun unlinkedProviderFailure() {
        val message = "User was not linked to an account with the given provider."
        val callback = Recorder()
        complete(28, callback, Tasks.forException(RuntimeException("[ERROR] $message")))
        assertFailed(callback.calls.single(), "NO_SUCH_PROVIDER", message)
    }

    @Test
    fun actionCodeOperations() {
        for ((action, operation) in listOf(0 to 2, 1 to 3, 2 to 4, 4 to 5, 5 to 6, 6 to 7)) {
            val callback = Recorder()
            val data = if (action == 2 || action == 5) ActionCodeEmailInfo("new@example.com", "old@example.com") else ActionCodeInfo("new@example.com")
            complete(16, callback, Tasks.forResult(ActionCodeResult(action, data)))
            val result = callback.calls.single() as PigeonActionCodeInfo
            assertEquals(operation, result.operation)
            // Actions 4 and 6 carry no email.
            assertEquals(if (action == 4 || action == 6) null else "new@example.com", result.data!!.email)
            assertEquals(if (action == 2 || action == 5) "old@example.com" else null, result.data!!.previousEmail)
        }
        assertThrows(IllegalStateException::class.java) {
            complete(16, Recorder(), Tasks.forResult(ActionCodeResult(3, ActionCodeInfo("new@example.com"))))
        }
        val failed = Recorder()
        complete(16, failed, Tasks.forException(failure))
        assertTrue(failed.calls.single() is FlutterError)
    }
}
