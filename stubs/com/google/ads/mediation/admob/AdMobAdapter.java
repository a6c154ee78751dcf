// Stand-in for Google Mobile Ads' AdMobAdapter (the real SDK is not served here): only used as a key for request extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
