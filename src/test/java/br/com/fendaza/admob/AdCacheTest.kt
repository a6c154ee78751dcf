/*
 * Runs AdCache through the plugin and directly. Configured units load and show from their queues,
 * a unit outside the config goes through the fallback ads, and a failing load is retried every
 * loadInterval.
 */
package br.com.fendaza.admob

import android.os.SystemClock
import cache.AdCache
import java.time.Duration
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = AdApplication::class)
class AdCacheTest : PluginHarness() {
    /**
     * Every entry queues 2 ads and retries after 30 seconds.
     */
    private fun entry(id: String, format: String) =
        mapOf("adUnitId" to id, "format" to format, "queueSize" to 2, "loadInterval" to 30)

    @Test
    fun cachedUnitsLoadAndShowFromTheirQueuesAndOthersTakeTheFallback() {
        val interstitial = unit(AD + "1033173712")
        val rewarded = unit(AD + "5224354917")
        send("inicializar", initArgs(cache = listOf(
            entry(AD + "1033173712", "INTERSTITIAL"), entry(AD + "5224354917", "REWARDED"), entry(MISTYPED, "INTERSTITIAL"))))

        assertEquals(true, send("loadInterstitial", interstitial).value)
        assertEquals(true, send("isRewardedAdLoaded", rewarded).value)
        // Both queued interstitials are taken before any answer: the queue is empty until it refills.
        val first = engine.call("admob", "showInterstitialAd", interstitial)
        val second = engine.call("admob", "showInterstitialAd", interstitial)
        assertEquals(false, engine.call("admob", "isInterstitialLoaded", interstitial).value)
        looper.idle()
        // Both shows answer true only after the looper is idled.
        assertEquals(listOf(true, true), listOf(first.value, second.value))
        assertEquals(true, send("isInterstitialLoaded", interstitial).value)
        assertEquals(true, send("showRewardedAd", rewarded).value)

        // MISTYPED is in the config, but its loads fail, so load answers false.
        assertEquals(false, send("loadInterstitial", unit(MISTYPED)).value)
        // A unit outside the config goes through the fallback, and reads as loaded after its load.
        assertEquals(true, send("loadInterstitial", unit(AD + "8691691433")).value)
        assertEquals(true, send("isInterstitialLoaded", unit(AD + "8691691433")).value)
    }

    @Test
    fun aFailedLoadIsTriedAgainAfterTheLoadInterval() {
        val config = JSONArray().put(JSONObject(entry(MISTYPED, "INTERSTITIAL")))
        // Built directly with only that entry; construction starts its loads.
        AdCache(activity, config)
        looper.idle()
        // The failed load schedules fill 30 seconds on, the entry's loadInterval.
        val retryAt = SystemClock.uptimeMillis() + 30_000
        assertEquals(retryAt, looper.nextScheduledTaskTime.toMillis())
        looper.idleFor(Duration.ofSeconds(30))
        // The retry fails too and schedules the next one another 30 seconds on.
        assertEquals(retryAt + 30_000, looper.nextScheduledTaskTime.toMillis())
    }
}
