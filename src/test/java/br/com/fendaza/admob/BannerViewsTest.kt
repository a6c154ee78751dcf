/*
 * Runs each banner view type through one routine. A view opened after inicializar holds a loaded
 * AdView, reports impression, clicked, opened and closed to Dart on its own channel, and hides on
 * dispose. After inicializar is run again, a failing pool reports failedToLoad and an empty pool
 * gives a placeholder.
 */
package br.com.fendaza.admob

import android.view.View
import android.widget.FrameLayout
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The three banner platform views, each through the factory that AdmobPlugin registers. */
@RunWith(RobolectricTestRunner::class)
@Config(application = AdApplication::class)
class BannerViewsTest : PluginHarness() {
    private val root: FrameLayout = activity.findViewById(android.R.id.content)

    /**
     * Uses view ids 1 to 6; the collapsible test then opens 7.
     */
    private fun opensShowsAndReports(type: String, args: Map<String, Any> = emptyMap()) {
        fun open(id: Int) = engine.createView(type, id, HashMap(args))
        // Each view's method channel is its type and id, as admob/cached_inline_adaptive_1.
        fun channel(id: Int) = "${type}_$id"

        send("inicializar", initArgs())
        val first = open(1)
        val adView = first.view as AdView
        assertEquals(true, send("isCachedAdViewAvailable", channel = channel(1)).value)
        assertEquals(adView.adSize.height, send("getAdHeight", channel = channel(1)).value)
        assertTrue(send("setListener", channel = channel(1)).answered)
        root.addView(adView)
        looper.idle()
        // Attaching and idling sends exactly one Dart call on channel 1, which single checks.
        val impression = engine.dartCalls.single { it.channel == channel(1) }
        assertEquals("impression", impression.method)
        assertEquals(mapOf("viewHeight" to adView.adSize.height, "adUnitId" to AD + "1", "viewId" to 1), impression.arguments)
        adView.performClick()
        // One click adds clicked, opened and closed after the impression.
        assertEquals(listOf("impression", "clicked", "opened", "closed"), dartCalls(channel(1)))

        // Each view gets its own banner; one still loading when the listener is set reports its load.
        assertNotSame(adView, open(2).view)
        val loading = open(3).view
        assertNotSame(adView, loading)
        send("setListener", channel = channel(3))
        root.addView(loading)
        looper.idle()
        // Set while the banner is still loading, the listener hears loaded before impression and
        // paid.
        assertEquals(listOf("loaded", "impression", "paid"), dartCalls(channel(3)))
        assertTrue(analyticsEvents().contains("paid_ad_impression"))

        assertTrue(send("dispose", channel = channel(1)).answered)
        // dispose leaves the AdView GONE.
        assertEquals(View.GONE, adView.visibility)

        send("inicializar", initArgs(pool = listOf(MISTYPED)))
        open(4)
        // View 4 takes a banner first; only view 5 is checked against the failing pool.
        val failing = open(5)
        send("setListener", channel = channel(5))
        assertEquals(listOf("failedToLoad"), dartCalls(channel(5)))
        assertEquals(false, send("isCachedAdViewAvailable", channel = channel(5)).value)

        send("inicializar", initArgs(pool = emptyList()))
        val placeholder = open(6)
        // An empty pool yields a view that is not an AdView, whose height answer is
        // AdSize.FULL_WIDTH.
        assertFalse(placeholder.view is AdView)
        assertEquals(false, send("isCachedAdViewAvailable", channel = channel(6)).value)
        assertEquals(AdSize.FULL_WIDTH, send("getAdHeight", channel = channel(6)).value)
        // View 5 is still an AdView after the pool is emptied.
        assertTrue(failing.view is AdView)
    }

    @Test
    fun inlineAdaptive() = opensShowsAndReports("admob/cached_inline_adaptive")

    @Test
    fun anchoredAdaptive() = opensShowsAndReports("admob/cached_anchored_adaptive")

    @Test
    fun anchoredAdaptiveCollapsible() {
        opensShowsAndReports("admob/cached_anchored_adaptive_collapsible", mapOf("position" to "top"))
        send("inicializar", initArgs())
        // The bottom position also opens an AdView, with view id 7 after the six the routine used.
        val bottom = engine.createView("admob/cached_anchored_adaptive_collapsible", 7, hashMapOf("position" to "bottom"))
        assertTrue(bottom.view is AdView)
    }
}
