/*
 * Fans banner setup out to two banner sources, BannerAdCache for the top slot and
 * AnchoredBannerRotator for the bottom, and routes each banner request to one of them by its
 * position.
 */
package ads

import android.app.Activity

object AdBannerRouter {
    fun setAdUnitIds(adUnitList: List<String>) {
        BannerAdCache.setAdUnitIds(adUnitList)
        AnchoredBannerRotator.setAdUnitIds(adUnitList)
    }

    fun refreshBanners(activity: Activity, bannerSize: Int) {
        BannerAdCache.resetBanners(activity, bannerSize)
        AnchoredBannerRotator.reset(activity, bannerSize)
    }

    fun createBanner(activity: Activity, position: AdPosition): CollapsibleBannerAd? {
        return when (position) {
            AdPosition.TOP -> BannerAdCache.getBanner(activity)
            AdPosition.BOTTOM -> AnchoredBannerRotator.acquireBanner(activity)
        }
    }
}
