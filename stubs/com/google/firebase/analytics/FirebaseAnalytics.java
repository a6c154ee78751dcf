// Stand-in for Firebase's FirebaseAnalytics (the real SDK is not served here): writes each event to the Android log.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    /** The one shared instance. */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /** Logs {@code name {key=value, ...}} with the keys sorted, at info level under the tag "FirebaseAnalytics". */
    @SuppressWarnings("deprecation")
    public void logEvent(String name, Bundle params) {
        List<String> entries = new ArrayList<>();
        if (params != null) {
            List<String> keys = new ArrayList<>(params.keySet());
            Collections.sort(keys);
            for (String key : keys) {
                entries.add(key + "=" + params.get(key));
            }
        }
        Log.i(TAG, name + " {" + String.join(", ", entries) + "}");
    }
}
