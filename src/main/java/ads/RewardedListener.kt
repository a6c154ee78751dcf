/*
 * Maps the callbacks of one rewarded ad to Firebase Analytics events, each tagged with its ad unit
 * id, and reports completion through onComplete.
 */
package ads

import adscallback.AdCallback
import android.os.Bundle
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.firebase.analytics.FirebaseAnalytics

internal class RewardedListener(
    private val adUnitId: String,
    private val analytics: FirebaseAnalytics,
    private val onComplete: (Boolean) -> Unit,
) : AdCallback {

    override fun onAdShowed() {
        analytics.logEvent("rewarded_ad_show", Bundle().apply { putString("adUnitId", adUnitId) })
    }

    override fun onAdFailedToShow() {
        //nothing to do...
    }

    override fun onAdDismissed() {
        // onComplete gets true on any dismissal, whether or not a reward was earned, and is never
        // called if showing fails.
        onComplete(true)
        analytics.logEvent("rewarded_ad_dismissed", Bundle().apply { putString("adUnitId", adUnitId) })
    }

    override fun onAdClicked() {
        analytics.logEvent("rewarded_ad_click", Bundle().apply { putString("adUnitId", adUnitId) })
        analytics.logEvent("l_ad_click", Bundle().apply { putString("adUnitId", adUnitId) })
    }

    override fun onAdImpression() {
        analytics.logEvent("rewarded_ad_impression", Bundle().apply { putString("adUnitId", adUnitId) })
    }

    override fun onUserEarnedReward(reward: RewardItem) {
        // The reward event also records the reward's type and amount from the RewardItem,
        // alongside the ad unit id.
        analytics.logEvent("rewarded_ad_reward", Bundle().apply {
            putString("adUnitId", adUnitId)
            putString("type", reward.type)
            putInt("amount", reward.amount)
        })
    }
}
