package ads

import android.app.Activity

object BannerRotator {
    /**
     * Banners stay in this list until reset.
     * When acquireBanner is called,
     * it creates one more and returns the one added before (or a fresh one if that one expired)
     */
    private val banners: MutableList<AnchoredBannerAd> = mutableListOf()
    private var adUnitIds: List<String> = emptyList()
    private var bannerSize: Int = 200
    private var lastAdUnitId: String? = null

    private fun createBanner(activity: Activity): AnchoredBannerAd? {
        if (adUnitIds.isEmpty()) {
            return null
        }
        val adUnitId = nextAdUnitId() ?: adUnitIds.first()
        return AnchoredBannerAd(
            activity = activity,
            adUnitId = adUnitId,
            bannerSize = bannerSize,
        )
    }

    /**
     * The first call picks the last id; after that it steps forward once and never wraps. With [a,
     * b, c] every call gives c; after switching to [c, d], the next call gives d.
     */
    private fun nextAdUnitId(): String? {
        if (lastAdUnitId == null) {
            lastAdUnitId = adUnitIds.last()
            return lastAdUnitId
        }

        // Non-null here: the null case returned above.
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

    fun acquireBanner(activity: Activity): AnchoredBannerAd? {
        // Nothing is handed out until reset has seeded the list.
        if (banners.isEmpty()) {
            return null
        }

        // The list only grows, one banner per call, until reset clears it.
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
     * The new size applies only to banners created from here on.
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
