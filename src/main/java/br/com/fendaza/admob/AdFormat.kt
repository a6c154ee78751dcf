/*
 * Lists the three ad formats an AdUnitConfig can name.
 */
package br.com.fendaza.admob

internal enum class AdFormat {
    INTERSTITIAL,
    REWARDED,
    APP_OPEN
}
