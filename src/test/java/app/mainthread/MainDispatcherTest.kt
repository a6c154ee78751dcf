/*
 * Checks that MainDispatcherHolder.MAIN runs launched code on the main looper, and only once
 * Robolectric's paused main looper is idled. It also checks that delay(1000) resumes exactly when
 * the looper clock reaches 1000 ms, and that cancelling the delay leaves nothing scheduled.
 */
package app.mainthread

import android.os.Looper
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainDispatcherTest {
    private val looper = shadowOf(Looper.getMainLooper())

    @Test
    fun launchRunsOnTheMainLooperAndDelayWaitsForItsClock() {
        val steps = mutableListOf<String>()
        CoroutineScope(MainDispatcherHolder.MAIN!!).launch {
            steps += if (Looper.myLooper() == Looper.getMainLooper()) "main" else "other"
            delay(1000)
            steps += "resumed"
        }
        // launch only posts its block; nothing has run before the looper is idled.
        assertEquals(emptyList<String>(), steps)
        looper.idle()
        assertEquals(listOf("main"), steps)
        looper.idleFor(Duration.ofMillis(999))
        assertEquals(listOf("main"), steps)
        looper.idleFor(Duration.ofMillis(1))
        assertEquals(listOf("main", "resumed"), steps)
        // A handler made by createHandler with true sends asynchronous messages.
        assertTrue(MainDispatcherHolder.createHandler(Looper.getMainLooper(), true).obtainMessage().run {
            target.sendMessage(this)
            isAsynchronous
        })
    }

    @Test
    fun aCancelledDelayLeavesNothingOnTheHandler() {
        val job = CoroutineScope(MainDispatcherHolder.MAIN!!).launch { delay(1000) }
        looper.idle()
        // nextScheduledTaskTime is an uptime, so subtracting the current uptime gives the 1000 ms
        // still to wait.
        assertEquals(Duration.ofMillis(1000), looper.nextScheduledTaskTime.minusMillis(android.os.SystemClock.uptimeMillis()))
        job.cancel()
        looper.idle()
        assertTrue(looper.isIdle)
        // ZERO here means no task is scheduled.
        assertEquals(Duration.ZERO, looper.nextScheduledTaskTime)
    }
}
