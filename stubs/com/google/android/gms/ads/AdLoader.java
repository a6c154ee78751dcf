// Stand-in for Google Mobile Ads' AdLoader (the real SDK is not served here): loads native ads from the stand-in ad server.
package com.google.android.gms.ads;

import android.content.Context;
import com.google.android.gms.ads.internal.StandInAdServer;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public class AdLoader {
    private final String adUnitId;
    private final AdListener adListener;
    private final NativeAd.OnNativeAdLoadedListener onNativeAdLoadedListener;
    private boolean loading;

    private AdLoader(Builder builder) {
        this.adUnitId = builder.adUnitId;
        this.adListener = builder.adListener;
        this.onNativeAdLoadedListener = builder.onNativeAdLoadedListener;
    }

    /** Posts the answer: a new NativeAd to the native ad listener, or the error to the ad listener. */
    public void loadAd(AdRequest request) {
        // The request is ignored in this stub; the real loader sends it, with its network extras,
        // along with the load.
        loading = true;
        StandInAdServer.answerLoad(adUnitId, info -> {
            loading = false;
            if (onNativeAdLoadedListener != null) {
                onNativeAdLoadedListener.onNativeAdLoaded(new NativeAd(info));
            }
        }, error -> {
            loading = false;
            if (adListener != null) {
                adListener.onAdFailedToLoad(error);
            }
        });
    }

    public boolean isLoading() {
        return loading;
    }

    public static class Builder {
        private final String adUnitId;
        private AdListener adListener;
        private NativeAdOptions nativeAdOptions;
        private NativeAd.OnNativeAdLoadedListener onNativeAdLoadedListener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder withAdListener(AdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            // Stored but never read here, unlike the real builder, whose options shape the native
            // ads it loads.
            this.nativeAdOptions = options;
            return this;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            this.onNativeAdLoadedListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
