/*
 * Checks for and shows rewarded ads through the given AdsCache by ad unit id. Showing attaches a
 * RewardedListener that logs to Firebase Analytics and calls onComplete on dismissal.
 */
package ads

import adscache.AdsCache
import android.app.Activity
import com.google.firebase.analytics.FirebaseAnalytics

object RewardedAds {
    fun checkAvailable(
        adsCache: AdsCache,
        adUnitId: String,
        onComplete: (Boolean) -> Unit,
    ) {
        // Answers at once with whether the cache has at least one ad for this unit.
        onComplete(adsCache.availableCount(adUnitId) > 0)
    }

    fun showRewarded(
        context: Activity,
        adsCache: AdsCache,
        adUnitId: String,
        onComplete: (Boolean) -> Unit,
    ) {
        adsCache.showAd(
            adUnitId = adUnitId,
            context = context,
            callback = RewardedListener(
                analytics = FirebaseAnalytics.getInstance(context),
                onComplete = onComplete,
                adUnitId = adUnitId
            )
        )
    }

    fun hasAd(adsCache: AdsCache, adUnitId: String): Boolean {
        return adsCache.availableCount(adUnitId) > 0
    }
}
