/*
 * Ties FallbackAds to RewardedInterstitialAdManager, one manager per unit id. The manager's load
 * and show results are passed straight on.
 */
package ads

import android.app.Activity
import br.com.fendaza.admob.RewardedInterstitialAdManager
import com.google.firebase.analytics.FirebaseAnalytics

object RewardedInterstitialAds : FallbackAds<RewardedInterstitialAdManager>(
    { activity, adUnitId -> RewardedInterstitialAdManager(adUnitId, FirebaseAnalytics.getInstance(activity)) },
    RewardedInterstitialAdManager::isLoaded,
    RewardedInterstitialAdManager::load,
    RewardedInterstitialAdManager::show,
) {
    // Named as in RewardedFallbackAds but shows a rewarded interstitial.
    fun showRewarded(activity: Activity, adUnitId: String, onComplete: (Boolean) -> Unit) =
        showAd(activity, adUnitId, onComplete)
}
