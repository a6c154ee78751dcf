/*
 * Builds one Robolectric activity and a FlutterEngine that has AdmobPlugin added and is attached
 * to that activity. Tests send method calls, idling the main looper so posted answers run, then
 * read back the Dart calls per channel and the logged analytics events.
 */
package br.com.fendaza.admob

import android.app.Activity
import android.os.Looper
import io.flutter.embedding.engine.FlutterEngine
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog

/** The plugin attached to the stand-in engine and an Activity, as Flutter joins them. */
open class PluginHarness {
    val looper = shadowOf(Looper.getMainLooper())
    val controller: ActivityController<Activity> = Robolectric.buildActivity(Activity::class.java).setup()
    val activity: Activity = controller.get()
    val engine = FlutterEngine(activity)

    init {
        engine.addPlugin(AdmobPlugin())
        engine.attachToActivity(activity)
    }

    /** Sends a call, lets the main looper answer it, and gives the reply. */
    fun send(method: String, args: Any? = null, channel: String = "admob"): FlutterEngine.Reply =
        engine.call(channel, method, args).also { looper.idle() }

    fun unit(id: String) = mapOf("adUnitId" to id)

    fun dartCalls(channel: String) = engine.dartCalls.filter { it.channel == channel }.map { it.method }

    /**
     * Keeps only the text before the first space of each FirebaseAnalytics log message, so a
     * logged event reduces to its name, such as fs_native_ad_skip.
     */
    fun analyticsEvents() = ShadowLog.getLogsForTag("FirebaseAnalytics").map { it.msg.substringBefore(' ') }

    companion object {
        const val AD = "ca-app-pub-3940256099942544/"
        /**
         * Has a dash where the stub ad server's pattern needs a slash, so every load for this id
         * fails with code 1.
         */
        const val MISTYPED = "ca-app-pub-3940256099942544-1033173712"

        /**
         * Every pool key gets the same list; adCacheConfig is enabled exactly when a cache list is
         * given, and an empty list stands in otherwise.
         */
        fun initArgs(
            pool: List<String> = listOf(AD + "1"),
            width: Int = 320,
            appOpen: String = AD + "9257395921",
            cache: List<Map<String, Any>>? = null,
        ) = mapOf(
            "testDeviceIds" to listOf("EMULATOR"),
            "fullScreenNativeAdUnitPool" to pool,
            "inlineAdaptiveAdUnitPool" to pool,
            "anchoredAdaptiveAdUnitPool" to pool,
            "anchoredAdaptiveCollapsibleAdUnitPool" to pool,
            "anchoredAdaptiveAdWidth" to width,
            "inlineAdaptiveAdWidth" to width,
            "appOpenAdUnitId" to appOpen,
            "adCacheConfig" to mapOf("enabled" to (cache != null), "config" to (cache ?: emptyList())),
        )
    }
}
