package ads

import android.app.Activity

/**
 * Full-screen ads loaded without the ad cache: one manager per ad unit id, kept between calls.
 * The managers may call back more than once for one call, so only the first answer of each call
 * reaches onComplete.
 */
abstract class FallbackAds<M>(
    private val create: (Activity, String) -> M,
    private val isLoaded: (M) -> Boolean,
    private val load: (M, Activity, (Boolean) -> Unit) -> Unit,
    private val show: (M, Activity, (Boolean) -> Unit) -> Unit,
) {
    private val managers = mutableMapOf<String, M>()

    /**
     * Loads through the unit's manager and answers whether it then holds an ad.
     */
    fun checkAvailable(activity: Activity, adUnitId: String, onComplete: (Boolean) -> Unit) {
        val manager = managers.getOrPut(adUnitId) { create(activity, adUnitId) }
        load(manager, activity, once(onComplete))
    }

    /**
     * False for a unit never loaded.
     */
    fun hasAd(adUnitId: String): Boolean = managers[adUnitId]?.let(isLoaded) ?: false

    /**
     * Shows the held ad and answers from its manager, or answers false at once when none is held.
     */
    protected fun showAd(activity: Activity, adUnitId: String, onComplete: (Boolean) -> Unit) {
        val manager = managers[adUnitId]
        if (manager == null || !isLoaded(manager)) return onComplete(false)
        show(manager, activity, once(onComplete))
    }

    private fun once(onComplete: (Boolean) -> Unit): (Boolean) -> Unit {
        var answered = false
        return { ok ->
            if (!answered) {
                answered = true
                onComplete(ok)
            }
        }
    }
}
