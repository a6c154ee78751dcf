/*
 * Loads, holds and shows one rewarded interstitial ad for a single ad unit, logging each stage to
 * Firebase Analytics under r_interstitial event names. The nullable rewardedInterstitialAd field
 * is set or cleared by the asynchronous load callback and cleared again by the full-screen
 * callback that show installs. onComplete receives true from the reward handler and false on
 * dismissal or failure to show, so a rewarded viewing reports true and then false. With no ad
 * held, show does nothing.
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
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback
import com.google.firebase.analytics.FirebaseAnalytics

class RewardedInterstitialAdManager(
    private val adUnitId: String,
    private val analytics: FirebaseAnalytics,
) {
    private var rewardedInterstitialAd: RewardedInterstitialAd? = null

    /**
     * The qualified adUnitId selects the manager's field inside apply. It runs after each
     * successful load, since each ad object needs its own listener.
     */
    private fun updatePaidEventListener() {
        rewardedInterstitialAd?.apply {
            onPaidEventListener = PaidEventListener(
                analytics,
                this@RewardedInterstitialAdManager.adUnitId,
                responseInfo?.mediationAdapterClassName,
                null
            )
        }
    }

    /**
     * Starts an asynchronous request. If an ad is already held, listener(true) also fires
     * immediately, so a caller can hear true twice.
     */
    fun load(context: Context, listener: (Boolean) -> Unit) {
        RewardedInterstitialAd.load(
            context,
            adUnitId,
            AdRequest.Builder().build(),
            object : RewardedInterstitialAdLoadCallback() {
                override fun onAdLoaded(ad: RewardedInterstitialAd) {
                    rewardedInterstitialAd = ad
                    Log.i("AdmobRewardedInterstitial", "$adUnitId - LOADED")
                    updatePaidEventListener()
                    listener(true)
                    analytics.logEvent("r_interstitial_ad_loaded", Bundle().apply {
                        putString("adUnitId", adUnitId)
                    })
                }

                override fun onAdFailedToLoad(error: LoadAdError) {
                    Log.i(
                        "AdmobRewardedInterstitial",
                        "$adUnitId - FAILED TO LOAD ${error.code} - ${error.message}"
                    )

                    // Even a previously loaded ad is dropped when a later request fails.
                    rewardedInterstitialAd = null
                    listener(false)
                    analytics.logEvent("r_interstitial_ad_failed_to_load", Bundle().apply {
                        putString("adUnitId", adUnitId)
                    })
                }
            }
        )

        // Only an ad held before this call can satisfy this check, because the request has not
        // finished yet.
        if (isLoaded()) {
            listener(true)
        }
    }

    fun show(context: Activity, onComplete: (Boolean) -> Unit) {
        // An object expression, so it captures onComplete and this manager's fields directly. It
        // is replaced on each show call.
        rewardedInterstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdClicked() {
                analytics.logEvent("r_interstitial_ad_click", Bundle().apply {
                    putString("adUnitId", adUnitId)
                })
                // Shared click event, logged alongside the type-specific one.
                analytics.logEvent("l_ad_click", Bundle().apply {
                    putString("adUnitId", adUnitId)
                })
            }

            override fun onAdDismissedFullScreenContent() {
                onComplete(false)
                analytics.logEvent("r_interstitial_ad_dismissed", Bundle().apply {
                    putString("adUnitId", adUnitId)
                })
                rewardedInterstitialAd = null
            }

            override fun onAdFailedToShowFullScreenContent(error: AdError) {
                onComplete(false)
                rewardedInterstitialAd = null
            }

            override fun onAdImpression() {
                analytics.logEvent("r_interstitial_ad_impression", Bundle().apply {
                    putString("adUnitId", adUnitId)
                })
            }

            override fun onAdShowedFullScreenContent() {
                analytics.logEvent("r_interstitial_ad_show", Bundle().apply {
                    putString("adUnitId", adUnitId)
                })
                // Cleared on display, so isLoaded turns false while the ad is showing.
                rewardedInterstitialAd = null
            }
        }

        // The reward handler reports success first and then logs a reward event carrying only the
        // ad unit id, without reward type or amount.
        rewardedInterstitialAd?.show(context) {
            onComplete(true)
            analytics.logEvent("r_interstitial_ad_reward", Bundle().apply {
                putString("adUnitId", adUnitId)
            })
        }
    }

    fun isLoaded(): Boolean = rewardedInterstitialAd != null
}
