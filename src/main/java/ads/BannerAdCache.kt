/*
 * Keeps a small queue of top-position collapsible banners and rotates through the configured ad
 * unit ids in order. resetBanners must run after setAdUnitIds to seed the queue. After that,
 * getBanner swaps each banner it takes for a newly created one, so the queue stays at one banner.
 */
package ads

import android.app.Activity

object BannerAdCache {
    private val cachedBanners: MutableList<CollapsibleBannerAd> = mutableListOf()
    private var bannerSize = 200
    private var currentAdUnitId: String? = null
    private var adUnitIds: List<String> = listOf()

    fun setAdUnitIds(adUnitList: List<String>) {
        this.adUnitIds = adUnitList
    }

    /**
     * Hands each cached banner out once: the head is taken out, and one more banner is created
     * for a later call.
     */
    fun getBanner(activity: Activity): CollapsibleBannerAd? {
        // An empty queue, as before any reset or with no ids, yields null and creates nothing.
        if (cachedBanners.isEmpty()) return null
        var banner = cachedBanners.removeFirstOrNull()
        if (banner == null || banner.isExpired()) {
            banner = createNextBanner(activity)
        }
        // Pre-create the next banner using the current activity context
        val next = createNextBanner(activity)
        if (next != null) {
            cachedBanners.add(next)
        }
        return banner
    }

    fun resetBanners(activity: Activity, bannerSize: Int) {
        this.bannerSize = bannerSize
        this.cachedBanners.clear()
        val banner = createNextBanner(activity)
        if (banner != null) {
            this.cachedBanners.add(banner)
        }
    }

    private fun createNextBanner(activity: Activity): CollapsibleBannerAd? {
        if (adUnitIds.isEmpty()) return null
        // Once the list is non-empty, nextAdUnitId always returns an id, so the random fallback
        // does not run here.
        val adUnitId = nextAdUnitId() ?: adUnitIds.random()
        return CollapsibleBannerAd(activity, adUnitId, bannerSize, AdPosition.TOP)
    }

    /**
     * Cycles through the ids: with ids [a, b, c] and current c, the next is a. An unknown or null
     * current id also restarts at a.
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
}
