/*
 * Runs the User Messaging Platform consent flow and reports through one callback whether ads may
 * be requested. requestConsent must be called before the private handlers, because they read the
 * consentInformation it stores. An update failure or a form error reports false. canRequestAds, or
 * a form dismissed without error, reports true.
 */
package ads

import android.app.Activity
import android.util.Log
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform

object ConsentRepository {
    /**
     * Set only by requestConsent; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var consentInformation: ConsentInformation

    fun requestConsent(activity: Activity, callback: (Boolean) -> Unit) {
        val params = ConsentRequestParameters.Builder().build()
        consentInformation = UserMessagingPlatform.getConsentInformation(activity)
        consentInformation.requestConsentInfoUpdate(
            activity,
            params,
            { onConsentInfoUpdated(callback, activity) },
            { formError -> onConsentUpdateFailed(callback, formError) }
        )
    }

    private fun onConsentInfoUpdated(callback: (Boolean) -> Unit, activity: Activity) {
        if (consentInformation.canRequestAds()) {
            callback(true)
            return
        }

        // Shows the form only when the SDK says one is required; otherwise the listener fires with
        // no error.
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) { formError ->
            onConsentFormDismissed(callback, formError)
        }
    }

    private fun onConsentFormDismissed(callback: (Boolean) -> Unit, formError: FormError?) {
        if (formError != null) {
            val message = String.format("%s: %s", formError.errorCode, formError.message)
            Log.w("ConsentInfoRepository", message)
            callback(false)
            return
        }
        callback(true)
    }

    private fun onConsentUpdateFailed(callback: (Boolean) -> Unit, formError: FormError) {
        val message = String.format("%s: %s", formError.errorCode, formError.message)
        Log.w("ConsentInfoRepository", message)
        callback(false)
    }

    fun canShowAds(activity: Activity): Boolean {
        // Returns true whatever the stored consent state is.
        return true
    }
}
