/*
 * Reports each paid event from an ad as a paid_ad_impression analytics event and, if a channel is
 * set, as a paid call to Dart. Both carry the value in micros, the currency, the precision type,
 * the ad unit id and the network name.
 */
package br.com.fendaza.admob

import android.os.Bundle
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.OnPaidEventListener
import com.google.firebase.analytics.FirebaseAnalytics
import io.flutter.plugin.common.MethodChannel

class PaidEventListener(private val analytics: FirebaseAnalytics, private val adUnitId: String, private val networkName: String?, private val channel: MethodChannel?) : OnPaidEventListener {

    override fun onPaidEvent(adValue: AdValue) {
        val bundle = Bundle()
        bundle.putLong("valuemicros", adValue.valueMicros)
        bundle.putString("currency", adValue.currencyCode)
        bundle.putInt("precision", adValue.precisionType)
        bundle.putString("adunitid", adUnitId)
        bundle.putString("network", networkName)
        analytics.logEvent("paid_ad_impression", bundle)
        // A null network name reaches Dart as an empty string, while the analytics bundle keeps
        // the null.
        channel?.invokeMethod("paid", mapOf(
                "valueMicros" to adValue.valueMicros,
                "currencyCode" to adValue.currencyCode,
                "precisionType" to adValue.precisionType,
                "adUnitId" to adUnitId,
                "networkName" to (networkName ?: "")))
    }
}
