package br.com.fendaza.admob

import ads.AppOpenAdHelper
import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd

/**
 * Holds at most one app-open ad for the unit id it was given. It follows the application's
 * activities, so it shows on the current one, and shows the held ad when the app comes back to the
 * foreground while AppOpenAdHelper.isEnabled is true.
 */
class AppOpenManager(private val application: Application) : Application.ActivityLifecycleCallbacks {
    private var appOpenAd: AppOpenAd? = null
    private var adUnitId: String? = null
    private var currentActivity: Activity? = null
    private var startedActivities = 0

    val isAdAvailable: Boolean
        get() = appOpenAd != null

    init {
        application.registerActivityLifecycleCallbacks(this)
    }

    fun setAdUnitId(adUnitId: String) {
        this.adUnitId = adUnitId
    }

    fun loadAd() = loadAdThen({}, {})

    /**
     * Reports the load's outcome to one of the two callbacks; with no unit id set it fails.
     */
    fun loadAdThen(onLoaded: () -> Unit, onFailed: () -> Unit) {
        val adUnitId = this.adUnitId ?: return onFailed()
        AppOpenAd.load(application, adUnitId, AdRequest.Builder().build(), object : AppOpenAd.AppOpenAdLoadCallback() {
            override fun onAdLoaded(ad: AppOpenAd) {
                appOpenAd = ad
                onLoaded()
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                onFailed()
            }
        })
    }

    /**
     * Shows the held ad on the current Activity and drops it.
     */
    fun showAdIfAvailable() {
        val ad = appOpenAd ?: return
        val activity = currentActivity ?: return
        appOpenAd = null
        ad.show(activity)
    }

    override fun onActivityStarted(activity: Activity) {
        currentActivity = activity
        // An Activity starting while none was started brings the app back to the foreground.
        if (startedActivities++ == 0 && AppOpenAdHelper.isEnabled) showAdIfAvailable()
    }

    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityStopped(activity: Activity) {
        startedActivities--
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (currentActivity === activity) currentActivity = null
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
