// Stand-in for Google Mobile Ads' LoadAdError (the real SDK is not served here): an AdError with a ResponseInfo.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    private final ResponseInfo responseInfo;

    public LoadAdError(int code, String message, String domain, ResponseInfo responseInfo) {
        super(code, message, domain);
        this.responseInfo = responseInfo;
    }

    /** The response info, or null. */
    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }
}
