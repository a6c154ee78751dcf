package br.com.fendaza.admob

import com.google.android.gms.ads.internal.StandInFullScreenAd
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Interstitial, rewarded and rewarded interstitial ads without the cache. */
@RunWith(RobolectricTestRunner::class)
@Config(application = AdApplication::class)
class FullScreenAdsTest : PluginHarness() {
    @Before
    fun initialize() {
        send("inicializar", initArgs())
    }

    private fun loadAndShow(load: String, isLoaded: String, show: String, id: String) {
        assertEquals(false, send(isLoaded, unit(AD + id)).value)
        assertEquals(false, send(show, unit(AD + id)).value)
        assertEquals(true, send(load, unit(AD + id)).value)
        assertEquals(true, send(isLoaded, unit(AD + id)).value)
        // A second load while one is held hears true twice from its manager, and answers once.
        assertEquals(true, send(load, unit(AD + id)).value)
        // The reply throws on a second answer, so this also checks that show answers once.
        val shown = send(show, unit(AD + id))
        assertTrue(shown.answered)
        assertEquals(false, send(isLoaded, unit(AD + id)).value)
        assertEquals(false, send(load, unit(MISTYPED)).value)
        assertEquals(false, send(show, unit(MISTYPED)).value)
        assertEquals(true, shown.value)
    }

    @Test
    fun interstitial() = loadAndShow("loadInterstitial", "isInterstitialLoaded", "showInterstitialAd", "1033173712")

    @Test
    fun rewarded() {
        loadAndShow("loadRewardedAd", "isRewardedAdLoaded", "showRewardedAd", "5224354917")
        assertTrue(analyticsEvents().containsAll(listOf("rewarded_ad_loaded", "rewarded_ad_reward", "rewarded_ad_dismissed")))
        assertTrue("interstitial_ad_loaded" !in analyticsEvents())
        // Closed before its reward, the show answers false.
        send("loadRewardedAd", unit(AD + "5224354917"))
        StandInFullScreenAd.closeNextBeforeReward()
        assertEquals(false, send("showRewardedAd", unit(AD + "5224354917")).value)
    }

    @Test
    fun rewardedInterstitial() =
        loadAndShow("loadRewardedInterstitial", "isRewardedInterstitialLoaded", "showRewardedInterstitialAd", "5354046379")
}
