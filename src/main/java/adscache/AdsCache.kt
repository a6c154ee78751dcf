package adscache

import adscallback.AdCallback
import android.app.Activity

/**
 * A cache of loaded full-screen ads, queued per ad unit id.
 */
interface AdsCache {
    fun availableCount(adUnitId: String): Int

    /**
     * Shows the oldest queued ad of the unit, or reports onAdFailedToShow when none is queued.
     */
    fun showAd(adUnitId: String, context: Activity, callback: AdCallback)
}
