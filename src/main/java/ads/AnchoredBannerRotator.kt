package ads

import android.app.Activity

object AnchoredBannerRotator {
    /**
     * Banners stay in this list until reset.
     */
    private val banners: MutableList<CollapsibleBannerAd> = mutableListOf()
    private var adUnitIds: List<String> = emptyList()
    private var bannerSize: Int = 200
    private var lastAdUnitId: String? = null

    /**
     * Banners here are collapsible and always placed at the bottom.
     */
    private fun createBanner(activity: Activity): CollapsibleBannerAd? {
        if (adUnitIds.isEmpty()) {
            return null
        }

        val adUnitId = nextAdUnitId() ?: adUnitIds.first()

        return CollapsibleBannerAd(
            activity = activity,
            adUnitId = adUnitId,
            bannerSize = bannerSize,
            position = AdPosition.BOTTOM
        )
    }

    /**
     * Same rotation as BannerRotator: it starts at the last id, steps forward once per call, and
     * never wraps past the end.
     */
    private fun nextAdUnitId(): String? {
        if (lastAdUnitId == null) {
            lastAdUnitId = adUnitIds.last()
            return lastAdUnitId
        }

        val lastUsed = adUnitIds.indexOf(lastAdUnitId!!)

        if (lastUsed == -1) {
            // if we can't find the currentAdUnitId, we default to the last adUnitId
            lastAdUnitId = adUnitIds.last()
            return lastAdUnitId
        }

        if (lastUsed == adUnitIds.size - 1) {
            // we've reached the end
            lastAdUnitId = adUnitIds.last()
            return lastAdUnitId
        }

        lastAdUnitId = adUnitIds[lastUsed + 1]
        return lastAdUnitId
    }

    /**
     * Returns null until reset seeds the list. Otherwise it returns the newest banner, recreated
     * if expired, and appends a fresh one.
     */
    fun acquireBanner(activity: Activity): CollapsibleBannerAd? {
        if (banners.isEmpty()) {
            return null
        }

        var ad = banners.lastOrNull()
        if (ad == null || ad.isExpired()) {
            //ad needs to be re-created if null or expired
            ad = createBanner(activity)
        }

        //try to preload one more banner...
        val nextAd = createBanner(activity)
        if (nextAd != null) {
            banners.add(nextAd)
        }

        return ad
    }

    /**
     * The new size applies only to banners created after this call.
     */
    fun reset(activity: Activity, newBannerSize: Int) {
        bannerSize = newBannerSize
        banners.clear()
        createBanner(activity)?.also { banners.add(it) }
    }

    fun setAdUnitIds(adUnitList: List<String>) {
        adUnitIds = adUnitList
    }
}
