/*
 * Wraps a loaded native ad with its ad unit id and creation time, logs a creation event to
 * Firebase Analytics, and reports it expired once 60,000,000 ms, about 16.7 hours, have passed.
 */
package ads

import android.app.Activity
import android.os.Bundle
import com.google.android.gms.ads.nativead.NativeAd
import com.google.firebase.analytics.FirebaseAnalytics
import java.util.Date

class NativeAdHolder(
    activity: Activity,
    val adUnitId: String,
    val nativeAd: NativeAd
) {
    private val loadedAt = Date()

    init {
        FirebaseAnalytics.getInstance(activity).logEvent("c_fs_native_ad_create", Bundle())
    }

    fun isExpired(): Boolean {
        val age = Date().time - loadedAt.time
        return age > 60000000L  // ~60000000ms (~1000 min)
    }
}
