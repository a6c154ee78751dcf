// Stand-in for Google Mobile Ads' AdView (the real SDK is not served here): a plain light-grey banner view fed by the stand-in ad server.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import com.google.android.gms.ads.internal.StandInAdServer;

public class AdView extends FrameLayout {
    private static final AdListener NO_LISTENER = new AdListener() {
    };

    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private OnPaidEventListener onPaidEventListener;
    private ResponseInfo responseInfo;
    private boolean loading;
    private boolean loaded;
    private boolean impressionReported;
    private boolean destroyed;

    public AdView(Context context) {
        this(context, null);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The grey background is this stub's own; the real AdView shows the served ad instead.
        setBackgroundColor(Color.rgb(0xE0, 0xE0, 0xE0));
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdSize(AdSize adSize) {
        // Can be set any number of times here; the real AdView throws IllegalStateException when
        // the size is set a second time.
        this.adSize = adSize;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public OnPaidEventListener getOnPaidEventListener() {
        return onPaidEventListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.onPaidEventListener = listener;
    }

    /** The loaded ad's response info, or null until an ad has loaded. */
    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public boolean isLoading() {
        return loading;
    }

    /** Posts the answer; a loaded ad reports its impression once the view is attached to a window. */
    public void loadAd(AdRequest request) {
        loading = true;
        // No check that size and unit id are set; the real loadAd throws IllegalStateException
        // when either is missing.
        StandInAdServer.answerLoad(adUnitId, info -> {
            loading = false;
            if (destroyed) {
                return;
            }
            responseInfo = info;
            loaded = true;
            impressionReported = false;
            listener().onAdLoaded();
            if (isAttachedToWindow()) {
                reportImpression();
            }
        }, error -> {
            loading = false;
            if (destroyed) {
                return;
            }
            listener().onAdFailedToLoad(error);
        });
    }

    public void destroy() {
        destroyed = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded && !destroyed) {
            reportImpression();
        }
    }

    /** As if a person tapped the banner and came back: clicked, opened, closed. */
    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (!loaded || destroyed) {
            return handled;
        }
        AdListener listener = listener();
        listener.onAdClicked();
        listener.onAdOpened();
        listener.onAdClosed();
        return true;
    }

    private void reportImpression() {
        if (impressionReported) {
            return;
        }
        impressionReported = true;
        listener().onAdImpression();
        OnPaidEventListener paidListener = onPaidEventListener;
        if (paidListener != null) {
            paidListener.onPaidEvent(StandInAdServer.newPaidValue());
        }
    }

    private AdListener listener() {
        return adListener != null ? adListener : NO_LISTENER;
    }
}
