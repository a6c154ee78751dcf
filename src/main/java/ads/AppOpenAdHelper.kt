/*
 * Wraps the application's app-open ad manager, reached by casting the application context to
 * AdApplication. Every entry point gives false, by return value or callback, when that cast fails.
 * ensureLoaded and showAd report through a callback instead of a return value.
 */
package ads

import android.content.Context
import br.com.fendaza.admob.AdApplication

object AppOpenAdHelper {
    var isEnabled: Boolean = false

    fun isAvailable(context: Context): Boolean {
        val app = context.applicationContext as? AdApplication ?: return false
        return app.appOpenManager.isAdAvailable
    }

    fun ensureLoaded(context: Context, onComplete: (Boolean) -> Unit) {
        // onComplete(false) runs first, and then let returns from the whole function, since the
        // elvis branch must yield a value.
        val app = context.applicationContext as? AdApplication ?: onComplete(false).let { return }
        val appOpenManager = app.appOpenManager
        if (appOpenManager.isAdAvailable) {
            onComplete(true)
            return
        }
        appOpenManager.loadAdThen(
            { onComplete(true) },
            { onComplete(false) }
        )
    }

    fun loadAd(context: Context, adUnitId: String): Boolean {
        val app = context.applicationContext as? AdApplication ?: return false
        val appOpenManager = app.appOpenManager
        appOpenManager.setAdUnitId(adUnitId)
        appOpenManager.loadAd()
        return true
    }

    fun showAd(context: Context, onComplete: (Boolean) -> Unit) {
        val app = context.applicationContext as? AdApplication ?: onComplete(false).let { return }
        val appOpenManager = app.appOpenManager
        if (!appOpenManager.isAdAvailable) {
            onComplete(false)
            return
        }
        appOpenManager.showAdIfAvailable()
        // Success is reported as soon as the show is requested, not when the ad is dismissed.
        onComplete(true)
    }
}
