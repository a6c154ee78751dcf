// Stand-in for Google's consent SDK ConsentInformation implementation (the real SDK is not served here): consent is given when the form is dismissed.
package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

final class StandInConsentInformation implements ConsentInformation {
    private boolean consentGiven;
    private boolean failNextUpdate;

    /** Posts success, or the failure once after failNextUpdate(). */
    @Override
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters parameters,
            OnConsentInfoUpdateSuccessListener successListener,
            OnConsentInfoUpdateFailureListener failureListener) {
        if (failNextUpdate) {
            failNextUpdate = false;
            post(() -> failureListener.onConsentInfoUpdateFailure(
                    new FormError(2, "Stand-in consent info update failure (set by the host)")));
        } else {
            post(successListener::onConsentInfoUpdateSuccess);
        }
    }

    /** False until the consent form has been dismissed. */
    @Override
    public boolean canRequestAds() {
        return consentGiven;
    }

    /** Clears the consent. */
    @Override
    public void reset() {
        consentGiven = false;
    }

    void giveConsent() {
        consentGiven = true;
    }

    void failNextUpdate() {
        failNextUpdate = true;
    }

    static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
