package br.com.fendaza.admob

import android.app.Activity
import android.view.View
import ads.AnchoredBannerAd
import ads.BannerRotator
import com.google.android.gms.ads.AdSize
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformView

/**
 * Platform view showing a banner taken from BannerRotator when it is created. args are not read.
 * It is driven over a channel named per view id.
 */
internal class CachedAnchoredAdaptiveBannerView(private val activity: Activity, messenger: BinaryMessenger, viewId: Int, args: HashMap<*, *>) : PlatformView, MethodChannel.MethodCallHandler {
    private val channel: MethodChannel
    private val cachedAd: AnchoredBannerAd?

    init {
        this.channel = MethodChannel(messenger, "admob/cached_anchored_adaptive_$viewId")
        // May be null. Every member then falls back: a placeholder view, false availability, the
        // AdSize.FULL_WIDTH height, and a no-op listener.
        this.cachedAd = BannerRotator.acquireBanner(activity)
        // Events sent to Dart carry the AdView's id as their viewId.
        cachedAd?.adView?.id = viewId
        // The handler is set last, so incoming calls always see channel and cachedAd assigned.
        this.channel.setMethodCallHandler(this)
    }

    override fun getView(): View? {
        this.cachedAd?.let { return cachedAd.adView }

        // A blank placeholder when no banner was acquired.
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
        // Events then reach Dart on this view's channel.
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
