/*
 * Builds an anchored adaptive banner AdView that asks AdMob for a collapsible banner, passing the
 * position label as the collapsible network extra. Loading starts as soon as the object is built,
 * and a creation event is logged to Firebase Analytics. The listener sets isLoaded, and isExpired
 * counts age from construction.
 */
package ads

import android.app.Activity
import android.os.Bundle
import android.view.ViewGroup
import br.com.fendaza.admob.AdListenerFactory
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.firebase.analytics.FirebaseAnalytics
import java.util.Date

class CollapsibleBannerAd(
    activity: Activity,
    val adUnitId: String,
    bannerSize: Int,
    position: AdPosition
) {
    val adView: AdView = AdView(activity)
    private val loadedAt = Date()
    var isLoaded = false

    init {
        val adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, bannerSize)
        adView.adSize = adSize
        adView.adUnitId = adUnitId
        adView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        val adRequestBuilder = AdRequest.Builder()
        val extras = Bundle()
        // AdMob reads the collapsible extra to decide which edge the banner expands from; the
        // value comes from AdPosition.getLabel.
        extras.putString("collapsible", position.getLabel())
        adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
        val adRequest = adRequestBuilder.build()

        adView.loadAd(adRequest)

        // Add ad listener using generic event handler
        adView.adListener = AdListenerFactory.createAnchoredListener(activity, adUnitId, adView, null) {
            isLoaded = true
        }

        FirebaseAnalytics.getInstance(activity).logEvent("c_aacad_create", Bundle())
    }

    fun isExpired(): Boolean {
        val age = Date().time - loadedAt.time
        // 60,000,000 ms is 1,000 minutes, about 16.7 hours after construction.
        return age > 60000000L  // ~60000000ms (~1000 min)
    }
}
