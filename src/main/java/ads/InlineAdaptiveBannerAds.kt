package ads

import android.app.Activity

/**
 * The inline adaptive banner cache: setWidth seeds one banner, and each later call hands that
 * banner out once and creates the next one.
 */
object InlineAdaptiveBannerAds {
    private var nextBanner: InlineBannerAd? = null
    private var bannerSize = 200
    private var nextIndex = 0
    private var adUnitIds: List<String> = listOf()

    /**
     * The list is kept as given; order sets the rotation order and an empty list turns off banner
     * creation.
     */
    fun setAdUnitIds(adUnitList: List<String>) {
        this.adUnitIds = adUnitList
    }

    fun setWidth(activity: Activity, width: Int) {
        // The width is stored first so the seed banner and every later one use it.
        this.bannerSize = width
        this.nextBanner = createNextBanner(activity)
    }

    /**
     * Null until setWidth has seeded a banner, and with no ad unit ids. An expired banner is
     * replaced by a fresh, still loading one.
     */
    fun getCachedInlineBanner(activity: Activity): InlineBannerAd? {
        val banner = nextBanner ?: return null
        nextBanner = createNextBanner(activity)
        return if (banner.isExpired()) createNextBanner(activity) else banner
    }

    private fun createNextBanner(activity: Activity): InlineBannerAd? {
        if (adUnitIds.isEmpty()) return null
        // Round robin over adUnitIds: with [A, B, C] it gives A, B, C, A.
        val adUnitId = adUnitIds[nextIndex++ % adUnitIds.size]
        return InlineBannerAd(activity, adUnitId, bannerSize)
    }
}
