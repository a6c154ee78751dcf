/*
 * Holds an on/off flag and a list of ad unit settings, and serializes only the settings as a JSON
 * array with one object per unit.
 */
package br.com.fendaza.admob

import org.json.JSONArray
import org.json.JSONObject

internal class AdConfigList(
    private val enabled: Boolean, private val config: List<AdUnitConfig>,
    ) {

    val isEnabled: Boolean
        get() = this.enabled

    fun toJson(): JSONArray {
        val array = JSONArray()
        for (unitConfig in config) {
            val item = JSONObject()
            item.put("adUnitId", unitConfig.adUnitId)
            // The format is written by its enum constant name, for example "REWARDED".
            item.put("format", unitConfig.format.name)
            item.put("queueSize", unitConfig.queueSize)
            item.put("loadInterval", unitConfig.loadInterval)
            array.put(item)
        }
        return array
    }
}
