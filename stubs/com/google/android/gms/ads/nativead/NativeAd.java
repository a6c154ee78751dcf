// Stand-in for Google Mobile Ads' NativeAd (the real SDK is not served here): a numbered test ad with no price or store.
package com.google.android.gms.ads.nativead;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;

public class NativeAd {
    private static int servedCount;

    private final int number;
    private final ResponseInfo responseInfo;
    private final Image icon = new ColorImage(Color.rgb(0x42, 0x85, 0xF4));
    private final MediaContent mediaContent = new MediaContent();
    private OnPaidEventListener onPaidEventListener;

    /** Built by AdLoader for each load; each ad gets the next running number. */
    public NativeAd(ResponseInfo responseInfo) {
        this.number = ++servedCount;
        this.responseInfo = responseInfo;
    }

    public String getHeadline() {
        return "Test ad " + number;
    }

    public String getBody() {
        return "This is test ad " + number + " from the stand-in ad server.";
    }

    public String getCallToAction() {
        return "Install";
    }

    /** A solid-colour icon. */
    public Image getIcon() {
        return icon;
    }

    /** Always null for the stand-in's ads. */
    public String getPrice() {
        return null;
    }

    /** Always null for the stand-in's ads. */
    public String getStore() {
        return null;
    }

    public Double getStarRating() {
        return 4.5;
    }

    public String getAdvertiser() {
        return "Stand-in Advertiser";
    }

    public MediaContent getMediaContent() {
        return mediaContent;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public OnPaidEventListener getOnPaidEventListener() {
        return onPaidEventListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.onPaidEventListener = listener;
    }

    /** Drops the paid event listener. */
    public void destroy() {
        onPaidEventListener = null;
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    private static final class ColorImage extends Image {
        private final int color;

        ColorImage(int color) {
            this.color = color;
        }

        @Override
        public Drawable getDrawable() {
            return new ColorDrawable(color);
        }
    }
}
