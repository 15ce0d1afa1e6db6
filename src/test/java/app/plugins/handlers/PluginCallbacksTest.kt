package app.plugins.handlers

import X1.O
import X1.P_2
import X1.S_2
import X1.m_2
import android.location.Location
import android.os.Looper
import android.support.v4.media.session.a_2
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
import io.flutter.embedding.engine.systemchannels.KeyEventChannel
import io.flutter.plugin.common.RecordedResult
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Records what a plugin's result callback was given: a value, an error, or "c". */
open class Recorder {
    val calls = mutableListOf<Any?>()
    fun a(value: Any?) { calls += value }
    fun b(error: V2.z) { calls += error }
    fun c() { calls += "c" }
}

class S : Recorder(), V2.s_2
class T : Recorder(), V2.t_2
class U : Recorder(), V2.u_2
class V : Recorder(), V2.v_2

@RunWith(RobolectricTestRunner::class)
class PluginCallbacksTest {
    private val failure = IllegalStateException("boom")

    /** Completes [task] through the handler as a plugin would, on the main looper. */
    private fun complete(kind: Int, target: Any, task: Task<Any?>) {
        task.addOnCompleteListener(PluginResultHandler(target, kind))
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun assertFailed(error: Any?, code: String, message: String?) {
        error as V2.z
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
        val user = S_2("uid-1", "password")
        val credential = a_2.x(user)
        val methods = listOf("password", "google.com")
        for ((kind, target, result, answer) in listOf(
            listOf(11, U(), user, credential), listOf(12, T(), user, credential), listOf(13, T(), null, "c"),
            listOf(14, V(), "code", "code"), listOf(15, S(), user, credential), listOf(17, U(), user, credential),
            listOf(18, V(), user, credential), listOf(19, V(), null, "c"), listOf(20, U(), null, "c"),
            listOf(21, T(), user, credential), listOf(22, S(), m_2(methods), methods), listOf(23, S(), null, "c"),
            listOf(24, S(), user, credential), listOf(25, V(), user, credential), listOf(26, S(), user, credential),
            listOf(27, U(), user, credential), listOf(28, S(), user, credential), listOf(99, S(), null, "c")
        )) {
            target as Recorder
            complete(kind as Int, target, Tasks.forResult(result))
            complete(kind, target, Tasks.forException(failure))
            assertEquals("kind $kind", answer, target.calls[0])
            assertFailed(target.calls[1], "IllegalStateException", "boom")
        }
    }

    @Test
    fun unlinkedProviderFailure() {
        val message = "User was not linked to an account with the given provider."
        val callback = S()
        complete(28, callback, Tasks.forException(RuntimeException("[ERROR] $message")))
        assertFailed(callback.calls.single(), "NO_SUCH_PROVIDER", message)
    }

    @Test
    fun actionCodeOperations() {
        for ((action, operation) in listOf(0 to 2, 1 to 3, 2 to 4, 4 to 5, 5 to 6, 6 to 7)) {
            val callback = U()
            val data = if (action == 2 || action == 5) O("new@example.com", "old@example.com") else X1.ActionData("new@example.com")
            complete(16, callback, Tasks.forResult(P_2(action, data)))
            val result = callback.calls.single() as V2.G_2
            assertEquals(operation, result.a)
            // Actions 4 and 6 carry no email.
            assertEquals(if (action == 4 || action == 6) null else "new@example.com", result.b!!.a)
            assertEquals(if (action == 2 || action == 5) "old@example.com" else null, result.b!!.b)
        }
        assertThrows(IllegalStateException::class.java) {
            complete(16, U(), Tasks.forResult(P_2(3, X1.ActionData("new@example.com"))))
        }
        val failed = U()
        complete(16, failed, Tasks.forException(failure))
        assertTrue(failed.calls.single() is V2.z)
    }
}
