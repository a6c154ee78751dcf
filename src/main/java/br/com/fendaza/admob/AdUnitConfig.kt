/*
 * Immutable settings for one ad unit, serialized by AdConfigList.toJson.
 */
package br.com.fendaza.admob

internal class AdUnitConfig(
        internal val adUnitId: String,
        internal val format: AdFormat,
        internal val queueSize: Int,
        internal val loadInterval: Int
)
