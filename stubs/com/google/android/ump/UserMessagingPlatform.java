// Stand-in for Google's consent SDK UserMessagingPlatform (the real SDK is not served here). Host side, for tests: failNextConsentInfoUpdate().
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

public class UserMessagingPlatform {
    private static final StandInConsentInformation consentInformation = new StandInConsentInformation();

    private UserMessagingPlatform() {
    }

    /** The one shared instance for the process. */
    public static ConsentInformation getConsentInformation(Context context) {
        return consentInformation;
    }

    /**
     * With consent already given, calls the listener with null at once; otherwise "shows the form"
     * and posts its dismissal: consent is given, then the listener is called with null.
     */
    public static void loadAndShowConsentFormIfRequired(Activity activity,
            ConsentForm.OnConsentFormDismissedListener listener) {
        if (consentInformation.canRequestAds()) {
            listener.onConsentFormDismissed(null);
            return;
        }
        StandInConsentInformation.post(() -> {
            consentInformation.giveConsent();
            listener.onConsentFormDismissed(null);
        });
    }

    /** Host side, for tests: the next requestConsentInfoUpdate fails (FormError code 2); cleared once used. */
    public static void failNextConsentInfoUpdate() {
        consentInformation.failNextUpdate();
    }
}
