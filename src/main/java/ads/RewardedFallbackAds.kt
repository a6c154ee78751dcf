/*
 * Ties FallbackAds to RewardedAdManager. The manager's own show result is passed on, so a show can
 * answer false.
 */
package ads

import android.app.Activity
import br.com.fendaza.admob.RewardedAdManager
import com.google.firebase.analytics.FirebaseAnalytics

object RewardedFallbackAds : FallbackAds<RewardedAdManager>(
    { activity, adUnitId -> RewardedAdManager(adUnitId, FirebaseAnalytics.getInstance(activity)) },
    RewardedAdManager::isLoaded,
    RewardedAdManager::load,
    RewardedAdManager::show,
) {
    fun showRewarded(activity: Activity, adUnitId: String, onComplete: (Boolean) -> Unit) =
        showAd(activity, adUnitId, onComplete)
}
