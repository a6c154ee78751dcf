/*
 * Builds an anchored adaptive banner AdView for one ad unit, starts its load as soon as the object
 * is built, and logs a creation event to Firebase Analytics. The listener callback sets isLoaded
 * to true, and isExpired measures age from construction time.
 */
package ads

import android.app.Activity
import android.os.Bundle
import android.view.ViewGroup
import br.com.fendaza.admob.AdListenerFactory
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.firebase.analytics.FirebaseAnalytics
import java.util.Date

class AnchoredBannerAd(
    activity: Activity,
    val adUnitId: String,
    bannerSize: Int
) {
    val adView: AdView = AdView(activity)
    /**
     * Set when the object is built, not when the ad finishes loading, so expiry counts from the
     * request.
     */
    private val loadedAt = Date()
    var isLoaded = false

    init {
        // The given size is the width in dp; the SDK picks the height for the current orientation.
        val adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, bannerSize)
        adView.adSize = adSize
        adView.adUnitId = adUnitId
        adView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        val adRequest = AdRequest.Builder().build()

        adView.loadAd(adRequest)

        // Add ad listener using generic event handler
        adView.adListener = AdListenerFactory.createAnchoredListener(activity, adUnitId, adView, null) {
            isLoaded = true
        }

        FirebaseAnalytics.getInstance(activity).logEvent("c_aaad_create", Bundle())
    }

    fun isExpired(): Boolean {
        val age = Date().time - loadedAt.time
        return age > 60000000L  // ~60000000ms (~1000 min)
    }
}
