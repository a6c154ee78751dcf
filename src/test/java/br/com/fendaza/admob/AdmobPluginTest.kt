/*
 * Checks the plugin's answers against its Activity. inicializar answers true only while an
 * Activity is attached, and an unknown method answers not implemented. The consent update and
 * canRequestAds answer from UserMessagingPlatform.
 */
package br.com.fendaza.admob

import android.app.Activity
import com.google.android.ump.UserMessagingPlatform
import io.flutter.embedding.engine.FlutterEngine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = AdApplication::class)
class AdmobPluginTest : PluginHarness() {
    @Test
    fun initializeAnswersTrueWithAnActivityAndFalseWithout() {
        assertEquals(true, send("inicializar", initArgs()).value)

        // A second engine gets the plugin but is never attached to an Activity.
        val detached = FlutterEngine(activity)
        detached.addPlugin(AdmobPlugin())
        assertEquals(false, detached.call("admob", "inicializar", initArgs()).value)
        assertTrue(send("noSuchMethod").notImplemented)
    }

    @Test
    fun aDetachedActivityIsDroppedAndAReattachedOneTakesItsPlace() {
        // The old Activity is stopped and destroyed before the engine lets it go.
        controller.pause().stop().destroy()
        engine.detachFromActivityForConfigChanges()
        assertEquals(false, send("inicializar", initArgs()).value)
        // The new Activity takes the old one's place, and inicializar answers true again.
        engine.reattachToActivityForConfigChanges(Robolectric.buildActivity(Activity::class.java).setup().get())
        assertEquals(true, send("inicializar", initArgs()).value)
        // After a full detach, a load answers false.
        engine.detachFromActivity()
        assertEquals(false, send("loadInterstitial", unit(AD + "1033173712")).value)
    }

    @Test
    fun consentIsAskedThroughTheFormAndAFailedUpdateAnswersFalse() {
        // reset clears stored consent, so the update starts from none.
        UserMessagingPlatform.getConsentInformation(activity).reset()
        assertEquals(true, send("requestConsentInfoUpdate").value)
        assertTrue(UserMessagingPlatform.getConsentInformation(activity).canRequestAds())
        assertEquals(true, send("canRequestAds").value)

        UserMessagingPlatform.failNextConsentInfoUpdate()
        val failed = send("requestConsentInfoUpdate")
        assertTrue(failed.answered)
        assertEquals(false, failed.value)
    }
}
