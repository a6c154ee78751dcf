/*
 * Turns the lifecycle callbacks of one interstitial into Firebase Analytics events tagged with its
 * ad unit id, and signals completion through onComplete.
 */
package ads

import adscallback.AdCallback
import android.os.Bundle
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.firebase.analytics.FirebaseAnalytics

internal class InterstitialListener(
    private val adUnitId: String,
    private val analytics: FirebaseAnalytics,
    private val onComplete: (Boolean) -> Unit,
) : AdCallback {

    override fun onAdShowed() {
        analytics.logEvent("interstitial_ad_show", Bundle().apply { putString("adUnitId", adUnitId) })
    }

    override fun onAdFailedToShow() {
        // nothing to do here
    }

    /**
     * Completion is reported as true before the dismissal event is logged; a failed show never
     * calls onComplete.
     */
    override fun onAdDismissed() {
        onComplete(true)
        analytics.logEvent("interstitial_ad_dismissed", Bundle().apply { putString("adUnitId", adUnitId) })
    }

    override fun onAdClicked() {
        analytics.logEvent("interstitial_ad_click", Bundle().apply { putString("adUnitId", adUnitId) })
        // Each click is logged twice: once as an interstitial event and once under a click event
        // name shared with the rewarded listener.
        analytics.logEvent("l_ad_click", Bundle().apply { putString("adUnitId", adUnitId) })
    }

    override fun onAdImpression() {
        analytics.logEvent("interstitial_ad_impression", Bundle().apply { putString("adUnitId", adUnitId) })
    }

    override fun onUserEarnedReward(reward: RewardItem) {
        // no reward
    }
}
