// Stand-in for Google Mobile Ads' ResponseInfo (the real SDK is not served here): adapter class name and response id.
package com.google.android.gms.ads;

public class ResponseInfo {
    private final String mediationAdapterClassName;
    private final String responseId;

    /** Built by the stand-in ad server (com.google.android.gms.ads.internal.StandInAdServer). */
    public ResponseInfo(String mediationAdapterClassName, String responseId) {
        this.mediationAdapterClassName = mediationAdapterClassName;
        this.responseId = responseId;
    }

    public String getMediationAdapterClassName() {
        return mediationAdapterClassName;
    }

    public String getResponseId() {
        return responseId;
    }
}
