package ads

import android.app.Activity
import br.com.fendaza.admob.InterstitialAdManager
import com.google.firebase.analytics.FirebaseAnalytics

object InterstitialFallbackAds : FallbackAds<InterstitialAdManager>(
    { activity, adUnitId -> InterstitialAdManager(adUnitId, FirebaseAnalytics.getInstance(activity)) },
    InterstitialAdManager::isLoaded,
    InterstitialAdManager::load,
    // The manager calls back with no value once the ad is dismissed or fails to show.
    { manager, activity, onComplete -> manager.show(activity) { onComplete(true) } },
) {
    fun showInterstitial(activity: Activity, adUnitId: String, onComplete: (Boolean) -> Unit) =
        showAd(activity, adUnitId, onComplete)
}
