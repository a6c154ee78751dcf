/*
 * Builds an inline adaptive banner AdView for one ad unit and logs a creation event to Firebase
 * Analytics. It attaches its listener before it starts the load. The listener sets isLoaded, and
 * isExpired compares the time since construction with a fixed age.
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

class InlineBannerAd(
    activity: Activity,
    val adUnitId: String,
    bannerSize: Int
) {
    val adView: AdView = AdView(activity)
    private val loadedAt = Date()
    var isLoaded = false

    init {
        // Configure adaptive inline size
        val adSize = AdSize.getCurrentOrientationInlineAdaptiveBannerAdSize(activity, bannerSize)
        adView.adSize = adSize
        adView.adUnitId = adUnitId
        adView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        // Add ad listener using generic event handler
        adView.adListener = AdListenerFactory.createInlineListener(activity, adUnitId, adView, null) {
            isLoaded = true
        }

        // Start loading
        val adRequest = AdRequest.Builder().build()
        adView.loadAd(adRequest)

        FirebaseAnalytics.getInstance(activity).logEvent("c_iaad_create", Bundle())
    }

    fun isExpired(): Boolean {
        val age = Date().time - loadedAt.time
        // Expires once 1,000 minutes have passed since construction.
        return age > 60000000L  // ~60000000ms (~1000 min)
    }
}
