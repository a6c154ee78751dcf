/*
 * Builds one Queue per config entry at construction, initializes MobileAds and starts loads until
 * each queue's queued plus in-flight count reaches queueSize. showAd takes the oldest ad, tops the
 * queue up at once and forwards the SDK's full-screen events to the AdCallback. Failed loads come
 * back through a main-looper Handler that calls fill again after the entry's interval.
 */
package cache

import adscache.AdsCache
import adscallback.AdCallback
import android.app.Activity
import br.com.fendaza.admob.AdFormat
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import org.json.JSONArray

/**
 * Queues loaded full-screen ads per configured ad unit. Each config entry (adUnitId, format
 * INTERSTITIAL / REWARDED / APP_OPEN, queueSize, loadInterval in seconds) gets a queue that is
 * filled up to queueSize; a failed load is tried again after loadInterval seconds, and a shown ad
 * leaves the queue and its place is loaded again.
 */
class AdCache(context: Context, config: JSONArray) : AdsCache {
    /**
     * ads holds loaded InterstitialAd, RewardedAd or AppOpenAd objects in load order; loading
     * counts requests not yet answered.
     */
    private class Queue(val adUnitId: String, val format: AdFormat, val queueSize: Int, val loadInterval: Int) {
        val ads = ArrayDeque<Any>()
        var loading = 0
    }

    /**
     * Loads use the application context, so no Activity passed in is kept.
     */
    private val context = context.applicationContext
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Entries are keyed by adUnitId, so a repeated id keeps only its last entry. A format name
     * outside AdFormat makes valueOf throw.
     */
    private val queues = (0 until config.length()).map { config.getJSONObject(it) }.associate {
        it.getString("adUnitId") to
            Queue(it.getString("adUnitId"), AdFormat.valueOf(it.getString("format")), it.getInt("queueSize"), it.getInt("loadInterval"))
    }

    init {
        // inicializar skips MobileAds.initialize when the cache is enabled, so the cache does it.
        MobileAds.initialize(this.context)
        queues.values.forEach { fill(it) }
    }

    /**
     * True for any configured unit, even while its queue is empty.
     */
    fun isCached(adUnitId: String): Boolean = queues.containsKey(adUnitId)

    override fun availableCount(adUnitId: String): Int = queues[adUnitId]?.ads?.size ?: 0

    override fun showAd(adUnitId: String, context: Activity, callback: AdCallback) {
        val queue = queues[adUnitId]
        // An unconfigured unit and an empty queue both end in onAdFailedToShow.
        val ad = queue?.ads?.removeFirstOrNull() ?: return callback.onAdFailedToShow()
        // With queueSize 2, taking one of two queued ads leaves 1 + 0 < 2, so one load starts
        // before the ad is shown.
        fill(queue)
        val contentCallback = object : FullScreenContentCallback() {
            override fun onAdShowedFullScreenContent() = callback.onAdShowed()
            override fun onAdFailedToShowFullScreenContent(error: AdError) = callback.onAdFailedToShow()
            override fun onAdDismissedFullScreenContent() = callback.onAdDismissed()
            override fun onAdClicked() = callback.onAdClicked()
            override fun onAdImpression() = callback.onAdImpression()
        }
        when (ad) {
            is InterstitialAd -> ad.apply { fullScreenContentCallback = contentCallback }.show(context)
            is RewardedAd -> ad.apply { fullScreenContentCallback = contentCallback }
                .show(context) { reward -> callback.onUserEarnedReward(reward) }
            is AppOpenAd -> ad.apply { fullScreenContentCallback = contentCallback }.show(context)
        }
    }

    private fun fill(queue: Queue) {
        // In-flight loads count toward queueSize: with 1 ad queued and 1 loading, a queue of 2
        // starts no new load.
        while (queue.ads.size + queue.loading < queue.queueSize) {
            queue.loading++
            load(queue)
        }
    }

    private fun load(queue: Queue) {
        // A loaded ad only joins the queue; it starts no further loads.
        val onLoaded = { ad: Any ->
            queue.loading--
            queue.ads.addLast(ad)
        }
        // fill, not load, is scheduled, so one retry tops up every place left empty; loadInterval
        // 30 waits 30,000 ms.
        val onFailed = {
            queue.loading--
            handler.postDelayed({ fill(queue) }, queue.loadInterval * 1000L)
        }
        val request = AdRequest.Builder().build()
        when (queue.format) {
            AdFormat.INTERSTITIAL -> InterstitialAd.load(context, queue.adUnitId, request, object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(ad: InterstitialAd) = onLoaded(ad)
                override fun onAdFailedToLoad(error: LoadAdError) { onFailed() }
            })
            AdFormat.REWARDED -> RewardedAd.load(context, queue.adUnitId, request, object : RewardedAdLoadCallback() {
                override fun onAdLoaded(ad: RewardedAd) = onLoaded(ad)
                override fun onAdFailedToLoad(error: LoadAdError) { onFailed() }
            })
            AdFormat.APP_OPEN -> AppOpenAd.load(context, queue.adUnitId, request, object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdLoaded(ad: AppOpenAd) = onLoaded(ad)
                override fun onAdFailedToLoad(error: LoadAdError) { onFailed() }
            })
        }
    }
}
