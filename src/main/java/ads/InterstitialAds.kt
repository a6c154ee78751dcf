/*
 * Checks for and shows interstitial ads through the given AdsCache, keyed by ad unit id. Showing
 * attaches an InterstitialListener that logs to Firebase Analytics for the activity and reports
 * the outcome to onComplete.
 */
package ads

import adscache.AdsCache
import android.app.Activity
import com.google.firebase.analytics.FirebaseAnalytics

object InterstitialAds {
    fun checkAvailable(
        adsCache: AdsCache,
        adUnitId: String,
        onComplete: (Boolean) -> Unit,
    ) {
        // Answers at once: true only when the cache holds at least one ad for this unit.
        onComplete(adsCache.availableCount(adUnitId) > 0)
    }

    fun showInterstitial(
        context: Activity,
        adsCache: AdsCache,
        adUnitId: String,
        onComplete: (Boolean) -> Unit,
    ) {
        adsCache.showAd(
            adUnitId = adUnitId,
            context = context,
            callback = InterstitialListener(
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
