/*
 * Loads, holds and shows one rewarded ad for a single ad unit, logging each stage to Firebase
 * Analytics. The rewardedAd field is filled or cleared by the asynchronous load callback. show
 * installs a RewardedAdCallback and passes a reward handler that reports success. The callback
 * clears the field once the ad is shown, dismissed or fails to show, and reports completion
 * through the same onComplete. The nested callback class reaches the manager's private field and
 * analytics through the manager reference it receives.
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
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.google.firebase.analytics.FirebaseAnalytics

class RewardedAdManager(
    private val adUnitId: String,
    private val analytics: FirebaseAnalytics,
) {
    private var rewardedAd: RewardedAd? = null

    /**
     * Every new ad object needs its listener attached again. The qualified adUnitId names this
     * manager's field rather than a member of the ad inside apply.
     */
    private fun updatePaidEventListener() {
        rewardedAd?.apply {
            onPaidEventListener = PaidEventListener(
                analytics,
                this@RewardedAdManager.adUnitId,
                responseInfo?.mediationAdapterClassName,
                null
            )
        }
    }

    /**
     * If an ad is already held, listener(true) runs immediately and may run again when this
     * asynchronous request ends. A success replaces the held ad.
     */
    fun load(context: Context, listener: (Boolean) -> Unit) {
        RewardedAd.load(
            context,
            adUnitId,
            AdRequest.Builder().build(),
            object : RewardedAdLoadCallback() {
                override fun onAdLoaded(ad: RewardedAd) {
                    rewardedAd = ad
                    Log.i("AdmobRewarded", "$adUnitId - LOADED")
                    updatePaidEventListener()
                    listener(true)
                    analytics.logEvent("rewarded_ad_loaded", Bundle().apply {
                        putString("adUnitId", adUnitId)
                    })
                }

                override fun onAdFailedToLoad(error: LoadAdError) {
                    Log.i(
                        "AdmobRewarded",
                        "$adUnitId - FAILED TO LOAD ${error.code} - ${error.message}"
                    )

                    // A failure discards any ad held from an earlier load.
                    rewardedAd = null
                    listener(false)
                    analytics.logEvent("rewarded_ad_failed_to_load", Bundle().apply {
                        putString("adUnitId", adUnitId)
                    })
                }
            }
        )

        // Checked right after starting the request, so only an ad held from before counts here.
        if (isLoaded()) {
            listener(true)
        }
    }

    /**
     * onComplete(true) comes from the reward callback and onComplete(false) from a failure to
     * show or a dismissal, which also follows a reward. With no ad held nothing happens at all.
     */
    fun show(context: Activity, onComplete: (Boolean) -> Unit) {
        rewardedAd?.fullScreenContentCallback = RewardedAdCallback(onComplete, this)

        // The reward event carries the reward type and amount, and it is logged before success is
        // reported.
        rewardedAd?.show(context) { reward ->
            analytics.logEvent("rewarded_ad_reward", Bundle().apply {
                putString("adUnitId", adUnitId)
                putString("type", reward.type)
                putInt("amount", reward.amount)
            })
            onComplete(true)
        }
    }

    fun isLoaded(): Boolean = rewardedAd != null

    /**
     * Declared nested, not inner, so it keeps the manager as an explicit reference. Through that
     * reference it reads analytics and adUnitId and clears rewardedAd, all private members of the
     * outer class.
     */
    class RewardedAdCallback(
        private val onComplete: (Boolean) -> Unit,
        private val manager: RewardedAdManager
    ) : FullScreenContentCallback() {
        override fun onAdClicked() {
            manager.analytics.logEvent("rewarded_ad_click", Bundle().apply {
                putString("adUnitId", manager.adUnitId)
            })
            manager.analytics.logEvent("l_ad_click", Bundle().apply {
                putString("adUnitId", manager.adUnitId)
            })
        }

        /**
         * Clearing the field is harmless if onAdShowedFullScreenContent already did it. Whichever
         * callbacks run, the manager ends up holding no ad.
         */
        override fun onAdDismissedFullScreenContent() {
            onComplete(false)
            manager.analytics.logEvent("rewarded_ad_dismissed", Bundle().apply {
                putString("adUnitId", manager.adUnitId)
            })
            manager.rewardedAd = null
        }

        override fun onAdFailedToShowFullScreenContent(error: AdError) {
            onComplete(false)
            manager.rewardedAd = null
        }

        override fun onAdImpression() {
            manager.analytics.logEvent("rewarded_ad_impression", Bundle().apply {
                putString("adUnitId", manager.adUnitId)
            })
        }

        override fun onAdShowedFullScreenContent() {
            manager.analytics.logEvent("rewarded_ad_show", Bundle().apply {
                putString("adUnitId", manager.adUnitId)
            })
            // Emptied once the ad is on screen, so isLoaded reports false during display and a
            // fresh load may be started early.
            manager.rewardedAd = null
        }
    }
}
