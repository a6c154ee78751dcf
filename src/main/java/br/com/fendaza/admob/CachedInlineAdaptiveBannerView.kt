/*
 * Wraps a pre-loaded inline adaptive banner from InlineAdaptiveBannerAds as a Flutter platform
 * view and answers Dart queries on a per-view method channel. The cached ad is taken once, at
 * construction. If there is none, the view shows a blank placeholder and the channel replies with
 * default values. Dart calls setListener to route ad events through the channel, and dispose
 * destroys the banner.
 */
package br.com.fendaza.admob

import ads.InlineBannerAd
import ads.InlineAdaptiveBannerAds
import android.app.Activity
import android.view.View
import com.google.android.gms.ads.AdSize
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.platform.PlatformView

class CachedInlineAdaptiveBannerView(private val activity: Activity, messenger: BinaryMessenger, viewId: Int) :
    PlatformView, MethodCallHandler {

    private val channel: MethodChannel =
        MethodChannel(messenger, "admob/cached_inline_adaptive_$viewId")

    /**
     * This may be null when nothing is cached. It is never fetched again, so every reply and the
     * displayed view depend on this one lookup.
     */
    private val cachedAd: InlineBannerAd? = InlineAdaptiveBannerAds.getCachedInlineBanner(activity)

    init {
        // Events sent to Dart carry the AdView's id as their viewId.
        cachedAd?.adView?.id = viewId
        channel.setMethodCallHandler(this)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "setListener" -> {
                attachAdListener()
                result.success(null)
            }

            "getAdHeight" -> {
                replyAdHeight(result)
            }

            "isCachedAdViewAvailable" -> {
                replyCachedAvailability(result)
            }

            "dispose" -> {
                dispose()
                result.success(null)
            }

            else -> result.notImplemented()
        }
    }

    private fun replyCachedAvailability(result: MethodChannel.Result) {
        val ad = cachedAd
        if (ad == null) {
            result.success(false)
        } else {
            result.success(ad.isLoaded)
        }
    }

    private fun replyAdHeight(result: MethodChannel.Result) {
        val ad = cachedAd
        // Without a loaded ad, or when the ad has no size, Dart receives AdSize.FULL_WIDTH (-1)
        // instead of a height in dp.
        if (ad == null || !ad.isLoaded) {
            result.success(AdSize.FULL_WIDTH)
        } else {
            val height = ad.adView.adSize?.height ?: AdSize.FULL_WIDTH
            result.success(height)
        }
    }

    private fun attachAdListener() {
        val ad = cachedAd
        
        if(ad != null) {
            // This replaces any listener already on the AdView and does nothing if no ad was
            // cached.
            ad.adView.adListener = AdListenerFactory.createInlineListener(
            activity,
            ad.adUnitId,
            ad.adView,
            channel
        ) { }}
    }

    override fun getView(): View {
        // A blank View keeps the platform view valid when no ad was cached.
        return cachedAd?.adView ?: View(activity)
    }

    override fun dispose() {
        val ad = cachedAd
        // The banner is hidden and then destroyed, so this cached instance cannot be shown again.
        ad?.adView?.visibility = View.GONE
        ad?.adView?.destroy()
        channel.setMethodCallHandler(null)
    }
}
