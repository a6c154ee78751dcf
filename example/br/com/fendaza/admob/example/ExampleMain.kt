/*
 * Drives AdmobPlugin end to end in one Robolectric test. main runs ExampleRun with JUnitCore and
 * exits with its status. ExampleRun attaches the plugin to an engine and Activity and calls
 * inicializar. It then walks the full-screen ads, the three banner views and the full-screen
 * native view, printing each reply and the Dart calls that follow it. Work posted to the paused
 * main looper runs only when send or the test idles it.
 */
package br.com.fendaza.admob.example

import android.app.Activity
import app.mainthread.MainDispatcherHolder
import app.mainthread.PreHandlerExceptionHandler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import br.com.fendaza.admob.AdApplication
import br.com.fendaza.admob.AdmobPlugin
import br.com.fendaza.admob.R
import io.flutter.embedding.engine.FlutterEngine
import java.time.Duration
import kotlin.system.exitProcess
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The example's start: plays the Flutter engine's and Dart's part for the plugin under
 * Robolectric, with AdApplication as the application, and prints each reply and each call that
 * the plugin sends to Dart.
 */
fun main() {
    // ExampleRun's @RunWith makes JUnitCore run it under Robolectric with AdApplication as the
    // application.
    val result = JUnitCore.runClasses(ExampleRun::class.java)
    result.failures.forEach { println(it.trace) }
    // Robolectric leaves a non-daemon thread alive.
    exitProcess(if (result.wasSuccessful()) 0 else 1)
}

@RunWith(RobolectricTestRunner::class)
@Config(application = AdApplication::class)
class ExampleRun {
    private val looper = shadowOf(Looper.getMainLooper())
    private lateinit var engine: FlutterEngine
    /**
     * How many of engine.dartCalls have been printed so far; with 3 printed and 5 recorded, the
     * next print shows only the last 2.
     */
    private var printedDartCalls = 0

    /**
     * The looper is idled before printing, so main-looper work that the call posted has run by
     * then.
     */
    private fun send(method: String, args: Any? = null, channel: String = "admob") {
        val reply = engine.call(channel, method, args)
        looper.idle()
        println("$channel: $method -> $reply")
        printDartCalls()
    }

    private fun printDartCalls() {
        engine.dartCalls.drop(printedDartCalls).forEach { println("  to Dart: $it") }
        printedDartCalls = engine.dartCalls.size
    }

    @Test
    fun run() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The plugin is added before the engine attaches to the Activity, since inicializar
        // answers false while no Activity is attached.
        engine = FlutterEngine(activity)
        engine.addPlugin(AdmobPlugin())
        engine.attachToActivity(activity)

        val unit = "ca-app-pub-3940256099942544/"
        // The interstitial unit here is also the single cache entry, a queue of 2 retried every 30
        // seconds, so its show below is served from the cache.
        send("inicializar", mapOf(
            "testDeviceIds" to listOf("EMULATOR"),
            "fullScreenNativeAdUnitPool" to listOf(unit + "2247696110"),
            "inlineAdaptiveAdUnitPool" to listOf(unit + "9214589741"),
            "anchoredAdaptiveAdUnitPool" to listOf(unit + "9214589741"),
            "anchoredAdaptiveCollapsibleAdUnitPool" to listOf(unit + "2014213617"),
            "anchoredAdaptiveAdWidth" to 320,
            "inlineAdaptiveAdWidth" to 320,
            "appOpenAdUnitId" to unit + "9257395921",
            "adCacheConfig" to mapOf("enabled" to true, "config" to listOf(
                mapOf("adUnitId" to unit + "1033173712", "format" to "INTERSTITIAL", "queueSize" to 2, "loadInterval" to 30))),
        ))
        send("requestConsentInfoUpdate")
        send("canRequestAds")

        val interstitial = mapOf("adUnitId" to unit + "1033173712")
        send("loadInterstitial", interstitial)
        send("showInterstitialAd", interstitial)
        val rewarded = mapOf("adUnitId" to unit + "5224354917")
        send("loadRewardedAd", rewarded)
        send("showRewardedAd", rewarded)
        val rewardedInterstitial = mapOf("adUnitId" to unit + "5354046379")
        send("loadRewardedInterstitial", rewardedInterstitial)
        send("showRewardedInterstitialAd", rewardedInterstitial)
        send("loadAppOpenAd")
        send("showAppOpenAd")
        send("loadCachedFullScreenNativeAd")

        val root = activity.findViewById<FrameLayout>(android.R.id.content)
        // Each banner type gets view id index + 1 and talks on the channel named type_id, so ids 1
        // to 3 are used here and 4 is left for the native view.
        listOf(
            "admob/cached_inline_adaptive" to hashMapOf<String, Any>(),
            "admob/cached_anchored_adaptive" to hashMapOf(),
            "admob/cached_anchored_adaptive_collapsible" to hashMapOf("position" to "bottom"),
        ).forEachIndexed { index, (type, args) ->
            val banner = engine.createView(type, index + 1, args)
            // The listener is set before the view is added, so the events reported once it is
            // attached reach Dart.
            send("setListener", channel = "${type}_${index + 1}")
            root.addView(banner.view)
            send("getAdHeight", channel = "${type}_${index + 1}")
            send("dispose", channel = "${type}_${index + 1}")
        }

        val nativeAd = engine.createView("admob/full_screen_native_ad", 4, mapOf("skipButtonText" to "SKIP")).view
        root.addView(nativeAd)
        // Runs six seconds of main-looper time before the skip container is clicked.
        looper.idleFor(Duration.ofSeconds(6))
        nativeAd.findViewById<View>(R.id.skip_ad_container).performClick()
        // The click does not go through send, so the Dart calls it caused are printed here.
        printDartCalls()
        send("dispose", channel = "admob/full_screen_native_4")

        send("unknownMethod")

        CoroutineScope(MainDispatcherHolder.MAIN!! + PreHandlerExceptionHandler()).launch {
            delay(1000)
            println("MainDispatcherHolder.MAIN: resumed on the main looper after delay(1000)")
        }
        // Lets the delay(1000) above resume and print before run returns.
        looper.idleFor(Duration.ofSeconds(1))
    }
}
