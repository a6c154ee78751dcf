/*
 * Builds banner AdListener objects that report each ad lifecycle callback twice: as a Firebase
 * Analytics event with the ad unit id in its bundle, and, when a MethodChannel is given, as a
 * method call to Dart carrying the ad unit id and the view's id. The anchored and inline builders
 * behave alike and differ only in their event-name prefixes. On impression the listener resizes an
 * AdView to its ad's height in pixels. On load it attaches a PaidEventListener and then calls the
 * caller's onLoaded.
 */
package br.com.fendaza.admob

import android.app.Activity
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.firebase.analytics.FirebaseAnalytics
import io.flutter.plugin.common.MethodChannel

object AdListenerFactory {
    /**
     * Takes the network name from the AdView's current response info, so a missing response gives
     * a null name. The analytics instance comes from the activity.
     */
    private fun setPaidListener(activity: Activity, adView: AdView, channel: MethodChannel) {
        val analytics = FirebaseAnalytics.getInstance(activity)
        adView.setOnPaidEventListener(PaidEventListener(analytics, adView.adUnitId, adView.responseInfo?.mediationAdapterClassName, channel))
    }

    /**
     * Events go out as anc_banner_ analytics events. A null channel still logs analytics but sends
     * nothing to Dart.
     */
    fun createAnchoredListener(activity: Activity, adUnitId: String, view: View, channel: MethodChannel?, onLoaded: () -> Unit) : AdListener {
        return object : AdListener() {
            override fun onAdClicked() {
                val analytics = FirebaseAnalytics.getInstance(activity)
                val bundle = Bundle()
                bundle.putString("adUnitId", adUnitId)
                analytics.logEvent("anc_banner_ad_clicked", bundle)
                // Clicks also log this shared event with the same bundle, in both builders.
                analytics.logEvent("l_ad_click", bundle)

                channel?.invokeMethod("clicked", mapOf(
                        "adUnitId" to adUnitId,
                        "viewId" to view.id))
            }
            override fun onAdClosed() {
                val bundle = Bundle()
                bundle.putString("adUnitId", adUnitId)
                FirebaseAnalytics.getInstance(activity).logEvent("anc_banner_ad_closed", bundle)
                channel?.invokeMethod("closed", mapOf(
                        "adUnitId" to adUnitId,
                        "viewId" to view.id))
            }
            override fun onAdFailedToLoad(error: LoadAdError) {
                val bundle = Bundle()
                bundle.putString("adUnitId", adUnitId)
                FirebaseAnalytics.getInstance(activity).logEvent("anc_banner_ad_failed_to_load", bundle)
                // Only failure calls send the error code and message; analytics gets just the ad
                // unit id.
                channel?.invokeMethod("failedToLoad", mapOf(
                        "errorCode" to error.code,
                        "errorMessage" to error.message,
                        "adUnitId" to adUnitId,
                        "viewId" to view.id))
            }
            override fun onAdImpression() {
                val analytics = FirebaseAnalytics.getInstance(activity)
                val bundle = Bundle()
                bundle.putString("adUnitId", adUnitId)
                analytics.logEvent("anc_banner_ad_impression", bundle)
                // A view that is not an AdView, or an AdView with no size yet, stops here after
                // logging, so Dart gets no impression call.
                if (view !is AdView) return
                val adSize = view.adSize ?: return
                val adHeight = adSize.height
                // Density is read from the default display of the activity's window on every
                // impression.
                val display = activity.windowManager.defaultDisplay
                val outMetrics = DisplayMetrics()
                display.getMetrics(outMetrics)
                val density = outMetrics.density

                // Ad height is in dp; the layout needs pixels
                val adHeightPx = (adHeight * density).toInt()
                // For example, a 50 dp ad on a screen with density 2.75 gives 137.5, truncated to
                // 137 pixels.
                view.layoutParams.height = adHeightPx
                // viewHeight is the dp height, not the pixel value set on the layout.
                channel?.invokeMethod("impression", mapOf(
                        "viewHeight" to adHeight,
                        "adUnitId" to adUnitId,
                        "viewId" to view.id))
            }
            override fun onAdLoaded() {
                val analytics = FirebaseAnalytics.getInstance(activity)
                val bundle = Bundle()
                bundle.putString("adUnitId", adUnitId)
                analytics.logEvent("anc_banner_ad_loaded", bundle)
                channel?.invokeMethod("loaded", mapOf(
                        "adUnitId" to adUnitId,
                        "viewId" to view.id))
                // The paid listener is attached only when there is a channel and the view is an
                // AdView, and it is set again on every load.
                channel?.let { if (view is AdView) setPaidListener(activity, view, it) }
                // onLoaded runs after the analytics event and the Dart call.
                onLoaded()
            }
            override fun onAdOpened() {
                val bundle = Bundle()
                bundle.putString("adUnitId", adUnitId)
                FirebaseAnalytics.getInstance(activity).logEvent("anc_banner_ad_opened", bundle)
                channel?.invokeMethod("opened", mapOf(
                        "adUnitId" to adUnitId,
                        "viewId" to view.id))
            }
        }
    }

    /**
     * Same as createAnchoredListener but with inl_banner_ event names. The type and channel checks
     * in onAdLoaded come in a different order, with the same effect.
     */
    fun createInlineListener(activity: Activity, adUnitId: String, view: View, channel: MethodChannel?, onLoaded: () -> Unit) : AdListener {
        return object : AdListener() {
            override fun onAdClicked() {
                val analytics = FirebaseAnalytics.getInstance(activity)
                val bundle = Bundle()
                bundle.putString("adUnitId", adUnitId)
                analytics.logEvent("inl_banner_ad_clicked", bundle)
                analytics.logEvent("l_ad_click", bundle)

                channel?.invokeMethod("clicked", mapOf(
                        "adUnitId" to adUnitId,
                        "viewId" to view.id))
            }
            override fun onAdClosed() {
                val bundle = Bundle()
                bundle.putString("adUnitId", adUnitId)
                FirebaseAnalytics.getInstance(activity).logEvent("inl_banner_ad_closed", bundle)
                channel?.invokeMethod("closed", mapOf(
                        "adUnitId" to adUnitId,
                        "viewId" to view.id))
            }
            override fun onAdFailedToLoad(error: LoadAdError) {
                val bundle = Bundle()
                bundle.putString("adUnitId", adUnitId)
                FirebaseAnalytics.getInstance(activity).logEvent("inl_banner_ad_failed_to_load", bundle)
                channel?.invokeMethod("failedToLoad", mapOf(
                        "errorCode" to error.code,
                        "errorMessage" to error.message,
                        "adUnitId" to adUnitId,
                        "viewId" to view.id))
            }
            override fun onAdImpression() {
                val analytics = FirebaseAnalytics.getInstance(activity)
                val bundle = Bundle()
                bundle.putString("adUnitId", adUnitId)
                analytics.logEvent("inl_banner_ad_impression", bundle)
                if (view !is AdView) return
                val adSize = view.adSize ?: return
                val adHeight = adSize.height
                val display = activity.windowManager.defaultDisplay
                val outMetrics = DisplayMetrics()
                display.getMetrics(outMetrics)
                val density = outMetrics.density

                // Ad height is in dp; the layout needs pixels
                val adHeightPx = (adHeight * density).toInt()
                view.layoutParams.height = adHeightPx
                channel?.invokeMethod("impression", mapOf(
                        "viewHeight" to adHeight,
                        "adUnitId" to adUnitId,
                        "viewId" to view.id))
            }
            override fun onAdLoaded() {
                val analytics = FirebaseAnalytics.getInstance(activity)
                val bundle = Bundle()
                bundle.putString("adUnitId", adUnitId)
                analytics.logEvent("inl_banner_ad_loaded", bundle)
                channel?.invokeMethod("loaded", mapOf(
                        "adUnitId" to adUnitId,
                        "viewId" to view.id))
                // As in the anchored builder, paid events are wired only when a channel exists.
                if (view is AdView) channel?.let { setPaidListener(activity, view, it) }
                onLoaded()
            }
            override fun onAdOpened() {
                val bundle = Bundle()
                bundle.putString("adUnitId", adUnitId)
                FirebaseAnalytics.getInstance(activity).logEvent("inl_banner_ad_opened", bundle)
                channel?.invokeMethod("opened", mapOf(
                        "adUnitId" to adUnitId,
                        "viewId" to view.id))
            }
        }
    }
}
