// Stand-in for Google Mobile Ads' full-screen ads (the real SDK is not served here): the base shared by the four full-screen ad types.
package com.google.android.gms.ads.internal;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.rewarded.RewardItem;
import java.util.function.BiFunction;

/** Base of InterstitialAd, RewardedAd, RewardedInterstitialAd and AppOpenAd; not part of the real SDK's API. */
public abstract class StandInFullScreenAd {
    private final String adUnitId;
    private final ResponseInfo responseInfo;
    private FullScreenContentCallback fullScreenContentCallback;
    private OnPaidEventListener onPaidEventListener;
    private boolean shown;
    private static boolean closeNextBeforeReward;

    protected StandInFullScreenAd(String adUnitId, ResponseInfo responseInfo) {
        this.adUnitId = adUnitId;
        this.responseInfo = responseInfo;
    }

    /** Posts the answer to a load: a new ad (made by factory) or the error. */
    protected static <T> void loadAd(String adUnitId, AdLoadCallback<T> callback,
            BiFunction<String, ResponseInfo, T> factory) {
        StandInAdServer.answerLoad(adUnitId,
                info -> callback.onAdLoaded(factory.apply(adUnitId, info)),
                callback::onAdFailedToLoad);
    }

    /** Host side, for tests: the next showing is closed before its reward is earned; cleared once used. */
    public static void closeNextBeforeReward() {
        closeNextBeforeReward = true;
    }

    /**
     * Posts the showing, as if a person watched the ad and closed it; rewardListener may be null.
     * A second showing reports onAdFailedToShowFullScreenContent instead.
     */
    protected void showAd(OnUserEarnedRewardListener rewardListener) {
        boolean shownBefore = shown;
        shown = true;
        boolean closedEarly = closeNextBeforeReward;
        closeNextBeforeReward = false;
        StandInAdServer.post(() -> {
            FullScreenContentCallback callback = fullScreenContentCallback;
            if (shownBefore) {
                if (callback != null) {
                    callback.onAdFailedToShowFullScreenContent(
                            new AdError(1, "The ad has already been shown", StandInAdServer.DOMAIN));
                }
                return;
            }
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
                callback.onAdImpression();
            }
            OnPaidEventListener paidListener = onPaidEventListener;
            if (paidListener != null) {
                paidListener.onPaidEvent(StandInAdServer.newPaidValue());
            }
            if (rewardListener != null && !closedEarly) {
                rewardListener.onUserEarnedReward(new RewardItem("reward", 1));
            }
            if (callback != null) {
                callback.onAdDismissedFullScreenContent();
            }
        });
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    public OnPaidEventListener getOnPaidEventListener() {
        return onPaidEventListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.onPaidEventListener = listener;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public String getAdUnitId() {
        return adUnitId;
    }
}
