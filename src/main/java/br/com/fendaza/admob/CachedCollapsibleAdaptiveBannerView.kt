/*
 * Shows a collapsible banner inside a Flutter platform view and answers Dart calls on a channel
 * named per view id. The constructor asks AdBannerRouter for a banner at the position given in the
 * creation args, tags its AdView with the view id, then registers itself as the handler. Ad events
 * reach Dart only after setListener is called, and dispose tears the banner down and stops
 * handling calls.
 */
package br.com.fendaza.admob

import android.app.Activity
import android.view.View
import ads.AdBannerRouter
import ads.AdPosition
import ads.CollapsibleBannerAd
import com.google.android.gms.ads.AdSize
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformView

internal class CachedCollapsibleAdaptiveBannerView(private val activity: Activity, messenger: BinaryMessenger, viewId: Int, args: HashMap<*, *>) : PlatformView, MethodChannel.MethodCallHandler {
    private val channel: MethodChannel
    private val cachedAd: CollapsibleBannerAd?

    init {
        this.channel = MethodChannel(messenger, "admob/cached_anchored_adaptive_collapsible_$viewId")
        // A missing or non-string position makes this cast throw, and AdPosition.valueOf throws
        // for any name that, once uppercased, matches no constant.
        val position = args["position"] as String
        this.cachedAd = AdBannerRouter.createBanner(activity, AdPosition.valueOf(position.uppercase()))
        // Events sent to Dart carry the AdView's id as their viewId.
        cachedAd?.adView?.id = viewId
        this.channel.setMethodCallHandler(this)
    }

    override fun getView(): View? {
        this.cachedAd?.let { return cachedAd.adView }

        return View(activity)
    }
    private fun replyAdHeight(result: MethodChannel.Result) {
        // Without a banner or its size the reply is AdSize.FULL_WIDTH, as in the inline view.
        result.success(cachedAd?.adView?.adSize?.height ?: AdSize.FULL_WIDTH)
    }

    private fun replyCachedAvailable(result: MethodChannel.Result) {
        if (cachedAd == null) result.success(false) else result.success(cachedAd.isLoaded)
    }

    private fun attachListener() {
        // Uses the anchored listener, so analytics events for this banner carry the anc_banner_
        // prefix. Each call replaces the AdView's current listener.
        cachedAd?.let { cachedAd.adView.adListener = AdListenerFactory.createAnchoredListener(activity, cachedAd.adUnitId, cachedAd.adView, channel) {} }
    }

    /**
     * Hides, then destroys the banner and clears the channel handler. Dart can also call this
     * through "dispose".
     */
    override fun dispose() {
        cachedAd?.adView?.visibility = View.GONE
        cachedAd?.adView?.destroy()
        channel.setMethodCallHandler(null)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "setListener" -> { this.attachListener(); result.success(null) }
            "getAdHeight" -> this.replyAdHeight(result)
            "isCachedAdViewAvailable" -> this.replyCachedAvailable(result)
            "dispose" -> { this.dispose(); result.success(null) }
            else -> result.notImplemented()
        }
    }
}
