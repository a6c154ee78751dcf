/*
 * Connects a Flutter method channel named "admob" to Google Mobile Ads helper objects on Android.
 * Attaching to the engine sets up the channel, and attaching to an Activity registers four
 * platform view factories for banners and the full-screen native ad. Incoming calls are dispatched
 * by name. Most handlers answer false at once when no Activity is held; otherwise they delegate to
 * a helper and reply from its callback. The "inicializar" call is expected first: it builds the
 * optional AdCache, pushes ad unit pools and widths into the banner and native helpers, and asks
 * for the app-open ad. For interstitial and rewarded calls, a unit the cache reports as cached
 * goes to a cache-backed helper, and any other goes to a helper that takes the Activity directly.
 */
package br.com.fendaza.admob

import android.app.Activity
import android.content.Context
import ads.AdBannerRouter
import ads.AppOpenAdHelper
import ads.BannerRotator
import ads.ConsentRepository
import ads.InlineAdaptiveBannerAds
import ads.InterstitialAds
import ads.InterstitialFallbackAds
import ads.NativeAdLoader
import ads.RewardedAds
import ads.RewardedFallbackAds
import ads.RewardedInterstitialAds
import cache.AdCache
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class AdmobPlugin : FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {
    /**
     * Assigned in onAttachedToEngine, so no call can arrive before this is set.
     */
    private lateinit var channel: MethodChannel
    /**
     * Current Activity, or null while detached; handlers copy it into a local once so the null
     * check and the later use see the same value.
     */
    private var activity: Activity? = null
    /**
     * Kept from engine attach because onAttachedToActivity needs its platformViewRegistry and
     * binaryMessenger; as a lateinit it relies on engine attach coming before activity attach.
     */
    private lateinit var pluginBinding: FlutterPlugin.FlutterPluginBinding
    /**
     * Stays null until initialize runs with caching enabled; while null, every ad call takes the
     * fallback branch.
     */
    private var cacheManager: AdCache? = null

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "admob")
        channel.setMethodCallHandler(this)
        pluginBinding = flutterPluginBinding
    }

    /**
     * Only the handler is cleared; cacheManager and activity keep their values.
     */
    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }

    /**
     * Each factory is built with the Activity of this attach. Reattaching after a configuration
     * change only updates the field, so the factories keep this first instance.
     */
    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activity = binding.activity
        // Registra factories de platform view para banners e anúncios nativos
        pluginBinding.platformViewRegistry.registerViewFactory(
            "admob/cached_inline_adaptive",
            CachedInlineAdaptiveBannerFactory(binding.activity, pluginBinding.binaryMessenger)
        )
        pluginBinding.platformViewRegistry.registerViewFactory(
            "admob/cached_anchored_adaptive",
            CachedAnchoredAdaptiveBannerFactory(binding.activity, pluginBinding.binaryMessenger)
        )
        pluginBinding.platformViewRegistry.registerViewFactory(
            "admob/cached_anchored_adaptive_collapsible",
            CachedAnchoredAdaptiveCollapsibleBannerFactory(binding.activity, pluginBinding.binaryMessenger)
        )
        pluginBinding.platformViewRegistry.registerViewFactory(
            "admob/full_screen_native_ad",
            FullScreenNativeAdFactory(binding.activity, pluginBinding.binaryMessenger)
        )
    }
    /**
     * The Activity is dropped on detach, so calls that need one answer false until one is
     * attached again.
     */
    override fun onDetachedFromActivityForConfigChanges() { activity = null }
    /**
     * Restores the field without registering the view factories again.
     */
    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) { activity = binding.activity }
    override fun onDetachedFromActivity() { activity = null }

    /**
     * Each branch must reply exactly once through result; unknown names get notImplemented so the
     * Dart side receives a MissingPluginException.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "inicializar" -> initialize(call, result)
            "requestConsentInfoUpdate" -> requestConsentInfoUpdate(result)
            "loadInterstitial" -> loadInterstitial(call, result)
            "loadRewardedInterstitial" -> loadRewardedInterstitial(call, result)
            "loadRewardedAd" -> loadRewardedAd(call, result)
            "loadAppOpenAd" -> loadAppOpenAd(result)
            "loadCachedFullScreenNativeAd" -> loadCachedFullScreenNativeAd(result)
            "showAppOpenAd" -> showAppOpenAd(result)
            "isAppOpenAdAvailable" -> isAppOpenAdAvailable(result)
            "isInterstitialLoaded" -> isInterstitialLoaded(call, result)
            "isRewardedInterstitialLoaded" -> isRewardedInterstitialLoaded(call, result)
            "isRewardedAdLoaded" -> isRewardedAdLoaded(call, result)
            "showInterstitialAd" -> showInterstitialAd(call, result)
            "showRewardedInterstitialAd" -> showRewardedInterstitialAd(call, result)
            "showRewardedAd" -> showRewardedAd(call, result)
            "setCanShowAppOpenAd" -> setCanShowAppOpenAd(call, result)
            "canRequestAds" -> canRequestAds(result)
            else -> result.notImplemented()
        }
    }

    /**
     * Replies false before reading any argument when no Activity is attached. Every argument is
     * required: a missing key makes its `!!` throw, and the call then fails instead of replying
     * true.
     */
    private fun initialize(call: MethodCall, result: MethodChannel.Result) {
        val activity = this.activity?: return result.success(false)

        val context = activity.applicationContext
        val testDevices = call.argument<List<String>>("testDeviceIds")!!
        val fullScreenNativeAdUnits =
            call.argument<List<String>>("fullScreenNativeAdUnitPool")!!
        val inlineAdaptiveUnits =
            call.argument<List<String>>("inlineAdaptiveAdUnitPool")!!
        val anchoredAdaptiveUnits =
            call.argument<List<String>>("anchoredAdaptiveAdUnitPool")!!
        val collapsibleUnits =
            call.argument<List<String>>("anchoredAdaptiveCollapsibleAdUnitPool")!!
        val anchoredAdaptiveWidth =
            call.argument<Int>("anchoredAdaptiveAdWidth")!!
        val inlineAdaptiveWidth =
            call.argument<Int>("inlineAdaptiveAdWidth")!!
        val appOpenAdUnitId = call.argument<String>("appOpenAdUnitId")!!
        // Parsing runs before the pools are set, so a malformed adCacheConfig stops initialize
        // before any helper has been configured.
        val adCacheConfig = parseAdCacheConfig(call)
        // Sets cacheManager only when caching is enabled. A later call with caching off leaves an
        // earlier cache in place.
        createAdCache(context, adCacheConfig)
        setFullScreenNativeAdUnitPool(fullScreenNativeAdUnits)
        setInlineAdaptiveAdUnitPool(inlineAdaptiveUnits)
        setAnchoredAdaptiveAdUnitPool(anchoredAdaptiveUnits)
        setAnchoredAdaptiveCollapsibleAdUnitPool(collapsibleUnits)
        // The Activity was already checked above, so these width setters do not take their early
        // return here.
        setAnchoredAdaptiveAdWidth(anchoredAdaptiveWidth)
        // The collapsible banner gets the anchored width as well; no separate width argument is
        // read.
        setAnchoredAdaptiveCollapsibleAdWidth(anchoredAdaptiveWidth)
        setInlineAdaptiveAdWidth(inlineAdaptiveWidth)
        val requestConfiguration =
            RequestConfiguration.Builder()
                .setTestDeviceIds(testDevices)
                .build()

        // MobileAds.initialize is called only when caching is off; with caching on, this method
        // does not call it.
        if (!adCacheConfig.isEnabled) MobileAds.initialize(context)

        // Test device ids apply to requests made after this point, including the app-open load
        // started next.
        MobileAds.setRequestConfiguration(requestConfiguration)
        // The true reply below does not wait for the app-open ad to finish loading.
        setAppOpenAdUnitId(activity, appOpenAdUnitId)
        result.success(true)
    }

    /// requestConsentInfoUpdate() <- FlutterCall
    private fun requestConsentInfoUpdate(result: MethodChannel.Result) {
        val activity = this.activity
            ?: return result.success(false)
        // The reply is deferred until the consent flow reports back through the callback.
        ConsentRepository.requestConsent(activity) { success -> result.success(success) }
    }

    /// canRequestAds() <- FlutterCall
    private fun canRequestAds(result: MethodChannel.Result) {
        val activity = this.activity
            ?: return result.success(false)
        result.success(ConsentRepository.canShowAds(activity))
    }

    /// loadInterstitial() <- FlutterCall
    private fun loadInterstitial(call: MethodCall, result: MethodChannel.Result) {
        val activity = this.activity
            ?: return result.success(false)
        val adUnitId = call.argument<String>("adUnitId")!!
        // The branch depends on both a non-null cache and isCached. For example, with caching
        // disabled, every unit id goes to InterstitialFallbackAds.
        if (cacheManager != null && cacheManager!!.isCached(adUnitId))
            InterstitialAds.checkAvailable(cacheManager!!, adUnitId) { ok -> result.success(ok) }
        else
            InterstitialFallbackAds.checkAvailable(activity, adUnitId) { ok -> result.success(ok) }
    }

    /// loadRewardedInterstitial() <- FlutterCall
    private fun loadRewardedInterstitial(call: MethodCall, result: MethodChannel.Result) {
        val activity = this.activity
            ?: return result.success(false)
        val adUnitId = call.argument<String>("adUnitId")!!
        if (cacheManager != null && cacheManager!!.isCached(adUnitId))
            RewardedAds.checkAvailable(cacheManager!!, adUnitId) { ok -> result.success(ok) }
        else
            RewardedInterstitialAds.checkAvailable(activity, adUnitId) { ok -> result.success(ok) }
    }

    /// loadRewardedAd() <- FlutterCall
    private fun loadRewardedAd(call: MethodCall, result: MethodChannel.Result) {
        val activity = this.activity
            ?: return result.success(false)
        val adUnitId = call.argument<String>("adUnitId")!!
        if (cacheManager != null && cacheManager!!.isCached(adUnitId))
            RewardedAds.checkAvailable(cacheManager!!, adUnitId) { ok -> result.success(ok) }
        else
            RewardedFallbackAds.checkAvailable(activity, adUnitId) { ok -> result.success(ok) }
    }

    /// loadAppOpenAd() <- FlutterCall
    private fun loadAppOpenAd(result: MethodChannel.Result) {
        val activity = this.activity
            ?: return result.success(false)
        // Replies whatever the helper's callback reports, so the Dart future stays pending until
        // the helper calls back.
        AppOpenAdHelper.ensureLoaded(activity) { ok -> result.success(ok) }
    }

    /// loadCachedFullScreenNativeAd() <- FlutterCall
    private fun loadCachedFullScreenNativeAd(result: MethodChannel.Result) {
        val activity = this.activity
            ?: return result.success(false)
        // The preload starts asynchronously and the reply is true regardless of whether a native
        // ad arrives.
        NativeAdLoader.preloadNativeAd(activity)
        result.success(true)
    }

    /// isAppOpenAdAvailable() <- FlutterCall
    private fun isAppOpenAdAvailable(result: MethodChannel.Result) {
        val activity = this.activity
            ?: return result.success(false)
        result.success(AppOpenAdHelper.isAvailable(activity))
    }

    /// isInterstitialLoaded() <- FlutterCall
    private fun isInterstitialLoaded(call: MethodCall, result: MethodChannel.Result) {
        // Needs no Activity, so it still answers while detached; only the unit's routing decides
        // which helper reports availability.
        val adUnitId = call.argument<String>("adUnitId")!!
        if (cacheManager != null && cacheManager!!.isCached(adUnitId))
            result.success(InterstitialAds.hasAd(cacheManager!!, adUnitId))
        else
            result.success(InterstitialFallbackAds.hasAd(adUnitId))
    }

    /// isRewardedInterstitialLoaded() <- FlutterCall
    private fun isRewardedInterstitialLoaded(call: MethodCall, result: MethodChannel.Result) {
        val adUnitId = call.argument<String>("adUnitId")!!
        if (cacheManager != null && cacheManager!!.isCached(adUnitId))
            result.success(RewardedAds.hasAd(cacheManager!!, adUnitId))
        else
            result.success(RewardedInterstitialAds.hasAd(adUnitId))
    }

    /// isRewardedAdLoaded() <- FlutterCall
    private fun isRewardedAdLoaded(call: MethodCall, result: MethodChannel.Result) {
        val adUnitId = call.argument<String>("adUnitId")!!
        if (cacheManager != null && cacheManager!!.isCached(adUnitId))
            result.success(RewardedAds.hasAd(cacheManager!!, adUnitId))
        else
            result.success(RewardedFallbackAds.hasAd(adUnitId))
    }

    /// showInterstitialAd() <- FlutterCall
    private fun showInterstitialAd(call: MethodCall, result: MethodChannel.Result) {
        val activity = this.activity
            ?: return result.success(false)
        val adUnitId = call.argument<String>("adUnitId")!!
        // The same cache-or-fallback rule as the load call, so a unit is shown through the helper
        // that loaded it as long as its cached status does not change in between.
        if (cacheManager != null && cacheManager!!.isCached(adUnitId))
            InterstitialAds.showInterstitial(
                activity, cacheManager!!,
                adUnitId
            ) { ok
                ->
                result.success(ok)
            }
        else
            InterstitialFallbackAds.showInterstitial(
                activity,
                adUnitId
            ) { ok ->
                result.success(ok)
            }
    }

    /// showRewardedInterstitialAd() <- FlutterCall
    private fun showRewardedInterstitialAd(call: MethodCall, result: MethodChannel.Result) {
        val activity = this.activity
            ?: return result.success(false)
        val adUnitId = call.argument<String>("adUnitId")!!
        // Cached units are shown through RewardedAds; uncached ones go to RewardedInterstitialAds
        // with the Activity.
        if (cacheManager != null && cacheManager!!.isCached(adUnitId))
            RewardedAds.showRewarded(activity, cacheManager!!, adUnitId) { ok -> result.success(ok) }
        else
            RewardedInterstitialAds.showRewarded(activity, adUnitId) { ok -> result.success(ok) }
    }

    /// showRewardedAd() <- FlutterCall
    private fun showRewardedAd(call: MethodCall, result: MethodChannel.Result) {
        val activity = this.activity
            ?: return result.success(false)
        val adUnitId = call.argument<String>("adUnitId")!!
        // Cached units share RewardedAds with the rewarded-interstitial path; uncached ones use
        // RewardedFallbackAds.
        if (cacheManager != null && cacheManager!!.isCached(adUnitId))
            RewardedAds.showRewarded(activity, cacheManager!!, adUnitId) { ok -> result.success(ok) }
        else
            RewardedFallbackAds.showRewarded(activity, adUnitId) { ok -> result.success(ok) }
    }

    /// setCanShowAppOpenAd() <- FlutterCall
    private fun setCanShowAppOpenAd(call: MethodCall, result: MethodChannel.Result) {
        // A missing or null argument throws before the flag is changed.
        val canShowAppOpenAd = call.argument<Boolean>("canShowAppOpenAd")!!
        // Writes global state on AppOpenAdHelper, so the setting outlives this call and applies to
        // every later app-open attempt.
        AppOpenAdHelper.isEnabled = canShowAppOpenAd
        result.success(true)
    }

    /// showAppOpenAd() <- FlutterCall
    private fun showAppOpenAd(result: MethodChannel.Result) {
        val activity = this.activity
            ?: return result.success(false)
        // The reply comes from the helper's callback.
        AppOpenAdHelper.showAd(activity) { ok -> result.success(ok) }
    }

    /// setAnchoredAdaptiveAdUnitPool() <- initialize
    private fun setAnchoredAdaptiveAdUnitPool(anchoredAdaptiveAdUnitIds: List<String>) =
        BannerRotator.setAdUnitIds(anchoredAdaptiveAdUnitIds)

    /// setAnchoredAdaptiveCollapsibleAdUnitPool() <- initialize
    private fun setAnchoredAdaptiveCollapsibleAdUnitPool(
        anchoredAdaptiveCollapsibleAdUnitIds: List<String>
    ) = AdBannerRouter.setAdUnitIds(
        anchoredAdaptiveCollapsibleAdUnitIds
    )

    /// setFullScreenNativeAdUnitPool() <- initialize
    private fun setFullScreenNativeAdUnitPool(fullScreenNativeAdUnitIds: List<String>) =
        NativeAdLoader.setAdUnitIds(fullScreenNativeAdUnitIds)

    /// setInlineAdaptiveAdUnitPool() <- initialize
    private fun setInlineAdaptiveAdUnitPool(inlineAdaptiveAdUnitIds: List<String>) =
        InlineAdaptiveBannerAds.setAdUnitIds(inlineAdaptiveAdUnitIds)

    /// setAnchoredAdaptiveAdWidth() <- initialize
    private fun setAnchoredAdaptiveAdWidth(anchoredAdaptiveAdWidth: Int) {
        // Skips the width update silently when detached; initialize has already checked the
        // Activity, so this path only matters if the setter is reused elsewhere.
        val activity = this.activity
        if (activity == null) return
        BannerRotator.reset(activity, anchoredAdaptiveAdWidth)
    }

    /// setAnchoredAdaptiveCollapsibleAdWidth() <- initialize
    private fun setAnchoredAdaptiveCollapsibleAdWidth(anchoredAdaptiveCollapsibleAdWidth: Int) {
        val activity = this.activity
        if (activity == null) return
        // For the collapsible format, the width goes to refreshBanners on AdBannerRouter rather
        // than to a reset method.
        AdBannerRouter.refreshBanners(activity, anchoredAdaptiveCollapsibleAdWidth)
    }

    /// setInlineAdaptiveAdWidth() <- initialize
    private fun setInlineAdaptiveAdWidth(inlineAdaptiveAdWidth: Int) {
        val activity = this.activity
        if (activity == null) return
        // The inline banner helper receives the Activity alongside the width.
        InlineAdaptiveBannerAds.setWidth(activity, inlineAdaptiveAdWidth)
    }

    /// setAppOpenAdUnitId() <- initialize
    private fun setAppOpenAdUnitId(activity: Activity, appOpenAdUnitId: String) =
        AppOpenAdHelper.loadAd(activity, appOpenAdUnitId)

    /**
     * Expects a map holding a Boolean "enabled" and a list "config" of per-unit maps. The list is
     * parsed even when enabled is false, so it must still be present and well formed.
     */
    private fun parseAdCacheConfig(call: MethodCall): AdConfigList {
        @Suppress("UNCHECKED_CAST")
        val adCacheConfig = call.argument<Map<String, *>>("adCacheConfig")!!
        // A missing or non-Boolean value throws on the cast and aborts initialize.
        val enabled = adCacheConfig["enabled"] as Boolean
        val rawConfig = adCacheConfig["config"] as List<*>
        // Each element must be a map; any other element type throws on the cast.
        val config = rawConfig.map { item ->
            @Suppress("UNCHECKED_CAST")
            parseAdUnitConfig(item as Map<String, *>)
        }
        return AdConfigList(enabled, config)
    }

    private fun parseAdUnitConfig(map: Map<String, *>): AdUnitConfig {
        val adUnitId = map["adUnitId"] as String
        // valueOf needs the exact name of an AdFormat constant, case included, and throws
        // IllegalArgumentException otherwise.
        val format = AdFormat.valueOf(map["format"] as String)
        // queueSize and loadInterval must arrive as Int; they are passed to AdUnitConfig
        // unchanged, without any range check here.
        val queueSize = map["queueSize"] as Int
        val loadInterval = map["loadInterval"] as Int
        return AdUnitConfig(adUnitId, format, queueSize, loadInterval)
    }

    /**
     * The cache receives the parsed configuration serialized back through toJson, together with
     * the application context passed in by initialize.
     */
    private fun createAdCache(context: Context, adCacheConfig: AdConfigList) {
        if (!adCacheConfig.isEnabled) return
        cacheManager = AdCache(
            context, adCacheConfig.toJson()
        )
    }
}
