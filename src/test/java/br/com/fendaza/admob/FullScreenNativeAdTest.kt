/*
 * Drives the full-screen native ad view through the harness. With a pool whose id fails the stub
 * server's pattern, the view stays invisible. After a valid pool and loadCachedFullScreenNativeAd,
 * a new view shows its preloaded ad at once, counts down, and sends the skip tap to Dart on that
 * view's own channel. A later view gets a different ad, and its countdown stays put after dispose.
 */
package br.com.fendaza.admob

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = AdApplication::class)
class FullScreenNativeAdTest : PluginHarness() {
    private val type = "admob/full_screen_native_ad"

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun View.visibility(id: Int) = findViewById<View>(id).visibility

    @Test
    fun preloadedAdFillsTheViewCountsDownAndSkips() {
        // With a mistyped pool the view stays hidden and sends nothing.
        send("inicializar", initArgs(pool = listOf(MISTYPED)))
        // The view id, 1 here, ends that view's own channel name, which is checked below as
        // admob/full_screen_native_1 receiving nothing.
        val hidden = engine.createView(type, 1, null).view
        looper.idle()
        assertEquals(View.INVISIBLE, hidden.visibility(R.id.fullscreen_native_ad))

        send("inicializar", initArgs())
        assertEquals(true, send("loadCachedFullScreenNativeAd").value)
        // The preloaded ad is served at once, before any load is answered.
        val view = engine.createView(type, 2, null).view
        assertEquals(View.VISIBLE, view.visibility(R.id.fullscreen_native_ad))
        val headline = view.text(R.id.ad_headline)
        assertEquals(headline, view.text(R.id.ad_headline_title))
        assertNotEquals("", view.text(R.id.ad_body))
        assertNotEquals("", view.text(R.id.ad_call_to_action))
        // The stub NativeAd returns null for price and store, so both views are gone, while its
        // 4.5 star rating keeps the rating container shown.
        assertEquals(View.GONE, view.visibility(R.id.ad_price))
        assertEquals(View.GONE, view.visibility(R.id.ad_store_operator))
        assertEquals(View.VISIBLE, view.visibility(R.id.ad_star_rating_container))

        // The countdown is sampled once the view is in the activity's content; each sample reads
        // the text before idling one more second, giving 5 down to 1.
        activity.findViewById<FrameLayout>(android.R.id.content).addView(view)
        val counted = (1..5).map { view.text(R.id.skip_ad_text).also { looper.idleFor(Duration.ofSeconds(1)) } }
        assertEquals(listOf("5", "4", "3", "2", "1"), counted)
        assertEquals("PULAR", view.text(R.id.skip_ad_text))
        assertEquals(View.VISIBLE, view.visibility(R.id.skip_ad_icon))
        view.findViewById<View>(R.id.skip_ad_container).performClick()
        assertEquals(listOf("onPularAnuncio"), dartCalls("admob/full_screen_native_2"))
        assertEquals(listOf("fs_native_ad_skip"), analyticsEvents().filter { it.contains("skip") })
        assertEquals(emptyList<String>(), dartCalls("admob/full_screen_native_1"))

        val second = engine.createView(type, 3, mapOf("skipButtonText" to "SKIP")).view
        looper.idle()
        // Each stub NativeAd takes the next running number, so this new load shows a different
        // headline.
        assertNotEquals(headline, second.text(R.id.ad_headline))
        assertTrue(send("dispose", channel = "admob/full_screen_native_3").answered)
        looper.idleFor(Duration.ofSeconds(6))
        assertEquals("5", second.text(R.id.skip_ad_text))
    }
}
