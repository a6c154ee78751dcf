/*
 * Loads native ads through AdLoader, rotates through the configured ad unit ids, and keeps loaded
 * ads in a queue for later calls. getNativeAd serves from the queue or loads a fresh ad. Each call
 * then starts one more load, whose result goes into the queue through CacheAddCallback. Every
 * AdListener event is logged to Firebase Analytics, and a failed load reports null to the caller.
 * A successful load gets a paid-event listener when the mediation adapter name is known.
 */
package ads

import android.app.Activity
import android.os.Bundle
import br.com.fendaza.admob.PaidEventListener
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.firebase.analytics.FirebaseAnalytics

object NativeAdLoader {
    /**
     * Filled only by CacheAddCallback. getNativeAd removes the head on each call and drops it if
     * it has expired. No size limit is enforced.
     */
    private val nativeAds = mutableListOf<NativeAdHolder>()
    private var currentAdUnitId: String? = null
    private var adUnitIds: List<String> = listOf()

    fun setAdUnitIds(adUnitList: List<String>) {
        this.adUnitIds = adUnitList
    }

    private fun loadNativeAd(activity: Activity, onComplete: (NativeAdHolder?) -> Unit) {
        // setAdUnitIds must have been given a non-empty list first, because nextAdUnitId calls
        // first() on the list, which throws NoSuchElementException when the list is empty.
        val adUnitId = nextAdUnitId() ?: adUnitIds.random()

        // Media of any aspect ratio is accepted, and video starts with sound on.
        val nativeAdOptions = NativeAdOptions.Builder()
            .setMediaAspectRatio(NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_ANY)
            .setRequestCustomMuteThisAd(false)
            .setVideoOptions(
                VideoOptions.Builder()
                    .setStartMuted(false)
                    .build()
            ).build()

        val loader = AdLoader.Builder(activity, adUnitId)
            .withAdListener(object : AdListener() {
                override fun onAdClicked() {
                    super.onAdClicked()
                    FirebaseAnalytics.getInstance(activity).logEvent("fs_native_ad_clicked", Bundle())
                }

                override fun onAdClosed() {
                    super.onAdClosed()
                    FirebaseAnalytics.getInstance(activity).logEvent("fs_native_ad_closed", Bundle())
                }

                // Only a failed load calls onComplete here; a successful load reaches the caller
                // through forNativeAd instead.
                override fun onAdFailedToLoad(error: LoadAdError) {
                    super.onAdFailedToLoad(error)
                    FirebaseAnalytics.getInstance(activity).logEvent("fs_native_ad_failed_to_load", Bundle())
                    onComplete(null)
                }

                override fun onAdImpression() {
                    super.onAdImpression()
                    FirebaseAnalytics.getInstance(activity).logEvent("fs_native_ad_impression", Bundle())
                }

                override fun onAdLoaded() {
                    super.onAdLoaded()
                    FirebaseAnalytics.getInstance(activity).logEvent("fs_native_ad_loaded", Bundle())
                }

                override fun onAdOpened() {
                    super.onAdOpened()
                    FirebaseAnalytics.getInstance(activity).logEvent("fs_native_ad_opened", Bundle())
                }
            })
            .withNativeAdOptions(nativeAdOptions)
            .forNativeAd { nativeAd ->
                onNativeAdLoaded(activity, adUnitId, onComplete, nativeAd)
            }
            .build()
        val adRequest = AdRequest.Builder().build()
        loader.loadAd(adRequest)
    }

    private fun onNativeAdLoaded(activity: Activity, adUnitId: String, onComplete: (NativeAdHolder?) -> Unit,
                                 nativeAd: NativeAd) {
        val firebaseAnalytics = FirebaseAnalytics.getInstance(activity)
        // Without responseInfo or an adapter name, no paid-event listener is attached, but the ad
        // is still handed on.
        val mediationAdapterClassName = nativeAd.responseInfo?.mediationAdapterClassName
        if (mediationAdapterClassName != null) {
            nativeAd.setOnPaidEventListener(PaidEventListener(firebaseAnalytics, adUnitId, mediationAdapterClassName, null))
        }
        onComplete(NativeAdHolder(activity, adUnitId, nativeAd))
    }

    /**
     * Same rotation as BannerAdCache: with ids [a, b] it yields a, b, a, and so on. A null or
     * removed current id restarts at the first id.
     */
    private fun nextAdUnitId(): String? {
        val currentIndex = adUnitIds.indexOf(currentAdUnitId)
        if (currentIndex == -1) {
            currentAdUnitId = adUnitIds.first()
        } else if (currentIndex == adUnitIds.count() - 1) {
            currentAdUnitId = adUnitIds.first()
        } else {
            currentAdUnitId = adUnitIds[currentIndex + 1]
        }
        return currentAdUnitId
    }

    fun getNativeAd(activity: Activity, onComplete: (NativeAdHolder?) -> Unit) {
        // The cached head is taken out, so each cached ad is handed out once; one younger than the
        // expiry age is served right away. Otherwise a fresh load goes straight to the caller and
        // is not cached. Either way, one more load then runs to refill the cache, even if the
        // fresh load gave null.
        val nativeAd = nativeAds.removeFirstOrNull()
        if (nativeAd != null && !nativeAd.isExpired()) {
            onComplete(nativeAd)
            // The ad is served before the refill load starts, so the caller does not wait on that
            // load.
            preloadNativeAd(activity)
        } else {
            loadNativeAd(activity) { nativeAdHolder ->
                onComplete(nativeAdHolder)
                preloadNativeAd(activity)
            }
        }
    }

    /**
     * Each call starts one load and adds at most one ad to the queue, since a failed load passes
     * null and is dropped.
     */
    fun preloadNativeAd(activity: Activity) {
        loadNativeAd(activity, CacheAddCallback)
    }

    /**
     * A single stateless callback, reused for every preload, that adds only non-null results to
     * the shared queue.
     */
    private object CacheAddCallback : (NativeAdHolder?) -> Unit {
        override fun invoke(nativeAd: NativeAdHolder?) {
            addToCache(nativeAd)
        }

        fun addToCache(nativeAd: NativeAdHolder?) {
            if (nativeAd == null) return
            nativeAds.add(nativeAd)
        }
    }
}
