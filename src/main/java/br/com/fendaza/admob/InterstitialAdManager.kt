/*
 * Loads, holds and shows one Google Mobile Ads interstitial for a single ad unit, logging each
 * stage as a Firebase Analytics event tagged with that ad unit id. The only state is the nullable
 * interstitialAd field. load fills it on success and empties it on failure. show installs a
 * full-screen callback and displays the ad, and that callback empties the field once the ad is
 * shown, dismissed or fails to show. isLoaded only checks the field, so callers are expected to
 * load, wait for the listener, then show.
 */
package br.com.fendaza.admob

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.Log
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.firebase.analytics.FirebaseAnalytics

class InterstitialAdManager(
    private val adUnitId: String,
    private val analytics: FirebaseAnalytics,
) {
    private var interstitialAd: InterstitialAd? = null

    /**
     * Gives each newly loaded ad its own PaidEventListener. The qualified adUnitId picks this
     * manager's field rather than a member of the ad seen inside apply.
     */
    private fun updatePaidEventListener() {
        interstitialAd?.apply {
            onPaidEventListener = PaidEventListener(
                analytics,
                this@InterstitialAdManager.adUnitId,
                responseInfo?.mediationAdapterClassName,
                null
            )
        }
    }

    /**
     * The request runs asynchronously, and its callback later replaces or clears the held ad. If
     * an ad is already held when load is called, listener may run twice: once right away and once
     * when the new request finishes.
     */
    fun load(context: Context, listener: (Boolean) -> Unit) {
        InterstitialAd.load(
            context,
            adUnitId,
            AdRequest.Builder().build(),
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(ad: InterstitialAd) {
                    interstitialAd = ad
                    Log.i("AdmobInterstitial", "$adUnitId - LOADED")
                    updatePaidEventListener()
                    listener(true)
                    analytics.logEvent("interstitial_ad_loaded", Bundle().apply {
                        putString("adUnitId", adUnitId)
                    })
                }

                override fun onAdFailedToLoad(error: LoadAdError) {
                    Log.i(
                        "AdmobInterstitial",
                        "$adUnitId - FAILED TO LOAD ${error.code} - ${error.message}"
                    )

                    // A failed request also drops any ad kept from an earlier successful load.
                    interstitialAd = null
                    listener(false)
                    analytics.logEvent("interstitial_ad_failed_to_load", Bundle().apply {
                        putString("adUnitId", adUnitId)
                    })
                }
            }
        )

        // This runs before the new request finishes, so it only reports an ad that was already
        // held.
        if (isLoaded()) {
            listener(true)
        }
    }

    fun show(context: Activity, onComplete: () -> Unit) {
        // The callback is replaced on every show. With no ad held, this line and the show call are
        // both skipped, so onComplete never runs.
        interstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdClicked() {
                analytics.logEvent("interstitial_ad_click", Bundle().apply {
                    putString("adUnitId", adUnitId)
                })
                
                // A second, shared click event that the other ad managers also log.
                analytics.logEvent("l_ad_click", Bundle().apply {
                    putString("adUnitId", adUnitId)
                })
            }

            override fun onAdDismissedFullScreenContent() {
                onComplete()
                analytics.logEvent("interstitial_ad_dismissed", Bundle().apply {
                    putString("adUnitId", adUnitId)
                })
                interstitialAd = null
            }

            override fun onAdFailedToShowFullScreenContent(error: AdError) {
                onComplete()
                interstitialAd = null
            }

            override fun onAdImpression() {
                analytics.logEvent("interstitial_ad_impression", Bundle().apply {
                    putString("adUnitId", adUnitId)
                })
            }

            override fun onAdShowedFullScreenContent() {
                analytics.logEvent("interstitial_ad_show", Bundle().apply {
                    putString("adUnitId", adUnitId)
                })
                // Cleared as soon as the ad is displayed, so isLoaded is false while it is on
                // screen and a new load can start before dismissal.
                interstitialAd = null
            }
        }

        interstitialAd?.show(context)
    }

    fun isLoaded(): Boolean = interstitialAd != null
}
