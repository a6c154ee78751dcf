// Stand-in for Google Mobile Ads' ad serving (the real SDK is not served here): the id check and posted answers shared by all ad types.
package com.google.android.gms.ads.internal;

import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.regex.Pattern;

/** Shared by the stand-in ad types; not part of the real SDK's API. */
public final class StandInAdServer {
    public static final String DOMAIN = "com.google.android.gms.ads";
    public static final String ADAPTER_CLASS_NAME = "com.google.ads.mediation.admob.AdMobAdapter";

    private static final Pattern AD_UNIT_ID = Pattern.compile("ca-app-pub-\\d+/\\d+");

    private StandInAdServer() {
    }

    public static boolean isValidAdUnitId(String adUnitId) {
        return adUnitId != null && AD_UNIT_ID.matcher(adUnitId).matches();
    }

    /** Runs the task later on the main looper. */
    public static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    /**
     * Posts the answer to a load: a valid id gives onLoaded a new ResponseInfo,
     * any other id gives onFailed a LoadAdError with code 1.
     */
    public static void answerLoad(String adUnitId, Consumer<ResponseInfo> onLoaded, Consumer<LoadAdError> onFailed) {
        post(() -> {
            if (isValidAdUnitId(adUnitId)) {
                onLoaded.accept(newResponseInfo());
            } else {
                onFailed.accept(invalidAdUnitIdError(adUnitId));
            }
        });
    }

    public static ResponseInfo newResponseInfo() {
        return new ResponseInfo(ADAPTER_CLASS_NAME, UUID.randomUUID().toString());
    }

    public static LoadAdError invalidAdUnitIdError(String adUnitId) {
        return new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST,
                "Invalid ad unit id: " + adUnitId, DOMAIN, null);
    }

    /** The value reported by a paid event. */
    public static AdValue newPaidValue() {
        return new AdValue(AdValue.PrecisionType.ESTIMATED, "USD", 1000L);
    }
}
