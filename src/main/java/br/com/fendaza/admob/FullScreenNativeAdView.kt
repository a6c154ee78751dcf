/*
 * Hosts a full-screen native ad as a Flutter platform view, with a skip button that unlocks after
 * a countdown. The constructor opens a per-view method channel, inflates the layout with the ad
 * hidden and asks NativeAdLoader for an ad. When an ad arrives it is stored, bound to the views by
 * populateNativeAd and revealed, and then the countdown starts. updateSkipButton and
 * onCountdownTick call each other through one-second main-thread posts until countdown reaches
 * zero. After that, a click sends onPularAnuncio to Dart and logs an analytics event. The disposed
 * flag, set at the end of dispose, stops late loader results, pending ticks and clicks from
 * touching destroyed views.
 */
package br.com.fendaza.admob

import ads.NativeAdHolder
import ads.NativeAdLoader
import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.gms.ads.VideoController
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.firebase.analytics.FirebaseAnalytics
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.platform.PlatformView

import java.text.NumberFormat

class FullScreenNativeAdView(
    private val activity: Activity,
    messenger: BinaryMessenger,
    viewId: Int,
    args: Any?
) : PlatformView, MethodCallHandler {

    private val rootView: View
    private val nativeAdView: NativeAdView
    private val channel: MethodChannel
    private var loadedAd: NativeAdHolder? = null
    /**
     * This is decremented once per tick, so the button reads 5, 4, 3, 2, 1 and then switches to
     * the skip label about five seconds after the ad is bound.
     */
    private var countdown = 5 // Inicializa o contador com 5 segundos
    /**
     * The loader callback, each tick, the click handler and startCountdown all check this flag, so
     * work posted before dispose does nothing afterwards.
     */
    private var disposed = false
    /**
     * This default label is replaced when the creation args map has a skipButtonText entry.
     */
    private var skipButtonText: String = "PULAR"

    init {
        channel = MethodChannel(messenger, "admob/full_screen_native_$viewId")
        channel.setMethodCallHandler(this)

        val inflater = activity.layoutInflater

        rootView = inflater.inflate(R.layout.admob_fullscreen_native_view, null)
        nativeAdView = rootView.findViewById(R.id.fullscreen_native_ad)
        // The ad view stays invisible until an ad is bound, so its empty asset views are never
        // shown.
        nativeAdView.visibility = View.INVISIBLE

        if(args is Map<*, *>) {
            if (args.containsKey("skipButtonText")) {
                // The value must be a String; null or any other type makes this cast throw during
                // construction.
                skipButtonText = args["skipButtonText"] as String
            }
        }

        // A null holder, or a result that arrives after dispose, is dropped and the ad view stays
        // invisible. loadedAd is assigned before populating so that the skip click can read its
        // adUnitId.
        NativeAdLoader.getNativeAd(activity) { nativeAdHolder ->
            if(disposed) return@getNativeAd
            if(nativeAdHolder == null) return@getNativeAd

            loadedAd = nativeAdHolder
            populateAd(nativeAdHolder)
            nativeAdView.visibility = View.VISIBLE
        }
    }

    private fun populateAd(nativeAdHolder: NativeAdHolder) {
        populateNativeAd(nativeAdHolder.nativeAd)
    }

    private fun populateNativeAd(ad: NativeAd) {
        // Every asset view is registered on the NativeAdView before setNativeAd is called at the
        // end, so the Google Mobile Ads SDK can link these views to the ad.
        nativeAdView.mediaView = nativeAdView.findViewById(R.id.ad_media)
        nativeAdView.headlineView = nativeAdView.findViewById(R.id.ad_headline)
        nativeAdView.bodyView = nativeAdView.findViewById(R.id.ad_body)
        nativeAdView.callToActionView = nativeAdView.findViewById(R.id.ad_call_to_action)
        nativeAdView.iconView = nativeAdView.findViewById(R.id.ad_icon)
        nativeAdView.priceView = nativeAdView.findViewById(R.id.ad_price)
        nativeAdView.starRatingView = nativeAdView.findViewById(R.id.ad_stars)
        nativeAdView.storeView = nativeAdView.findViewById(R.id.ad_store)
        nativeAdView.advertiserView = nativeAdView.findViewById(R.id.ad_advertiser)
        (nativeAdView.headlineView as TextView).text = ad.headline
        // The headline is also copied into a second title view that is not registered with the ad.
        nativeAdView.findViewById<TextView>(R.id.ad_headline_title).text = ad.headline
        nativeAdView.mediaView?.setMediaContent(ad.mediaContent)

        // Each optional asset follows the same pattern: hide the view when the field is null,
        // otherwise fill and show it. The body uses INVISIBLE so it keeps its space, while the
        // other assets use GONE.
        if (ad.body == null) {
            nativeAdView.bodyView?.visibility = View.INVISIBLE
        } else {
            nativeAdView.bodyView?.visibility = View.VISIBLE
            (nativeAdView.bodyView as TextView).text = ad.body
        }

        if (ad.callToAction == null) {
            nativeAdView.callToActionView?.visibility = View.GONE
        } else {
            nativeAdView.callToActionView?.visibility = View.VISIBLE
            (nativeAdView.callToActionView as Button).text = ad.callToAction
        }

        if (ad.icon == null) {
            nativeAdView.iconView?.visibility = View.GONE
        } else {
            (nativeAdView.iconView as ImageView).setImageDrawable(ad.icon?.drawable)
            nativeAdView.iconView?.visibility = View.VISIBLE
        }

        if (ad.price == null) {
            nativeAdView.priceView?.visibility = View.GONE
        } else {
            nativeAdView.priceView?.visibility = View.VISIBLE
            (nativeAdView.priceView as TextView).text = ad.price
        }

        if (ad.store == null) {
            nativeAdView.storeView?.visibility = View.GONE
            nativeAdView.findViewById<View>(R.id.ad_store_operator).visibility = View.GONE
        } else {
            nativeAdView.storeView?.visibility = View.VISIBLE
            (nativeAdView.storeView as TextView).text = ad.store
            nativeAdView.findViewById<View>(R.id.ad_store_operator).visibility = View.VISIBLE
        }

        if (ad.starRating == null) {
            nativeAdView.findViewById<View>(R.id.ad_star_rating_container).visibility = View.GONE
            nativeAdView.starRatingView?.visibility = View.GONE
        } else {
            (nativeAdView.starRatingView as TextView).text =
                NumberFormat.getInstance().format(ad.starRating!!)
            nativeAdView.findViewById<View>(R.id.ad_star_rating_container).visibility = View.VISIBLE
        }

        if (ad.advertiser == null) {
            nativeAdView.advertiserView?.visibility = View.GONE
        } else {
            (nativeAdView.advertiserView as TextView).text = ad.advertiser
            nativeAdView.advertiserView?.visibility = View.VISIBLE
        }

        nativeAdView.setNativeAd(ad)

        val mediaContent = ad.mediaContent

        // Only video content gets lifecycle callbacks, and the attached callback overrides
        // nothing, so it does no work.
        if(mediaContent != null && mediaContent.hasVideoContent()) {
            val videoController = mediaContent.videoController

            videoController.setVideoLifecycleCallbacks(NativeVideoCallback())
        }

        // The countdown begins only after an ad has been bound, not at construction.
        startCountdown()
    }

    class NativeVideoCallback : VideoController.VideoLifecycleCallbacks()

    // Configura o botão de "pular" após o carregamento inicial
    private fun updateSkipButton() {
        if(disposed) return

        val displayMetrics = activity.resources.displayMetrics
        /**
         * The width is in dp: 50 while counting down and 100 once the skip label appears.
         * applyDimension converts it to pixels, so 100 dp at density 2.0 gives 200 px.
         */
        val width = (if (countdown <= 0) 100 else 50) // Largura final em dp

        if (countdown <= 0) {
            val layoutParams = nativeAdView.findViewById<LinearLayout>(R.id.skip_ad_container).layoutParams
            layoutParams.width = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, width.toFloat(), displayMetrics
            ).toInt()

            nativeAdView.findViewById<TextView>(R.id.skip_ad_text).text = skipButtonText
            nativeAdView.findViewById<ImageView>(R.id.skip_ad_icon).visibility = View.VISIBLE

            // Configura o clique no botão de "pular" o anúncio
            nativeAdView.findViewById<View>(R.id.skip_ad_container).setOnClickListener {
                onSkipClicked(it)
            }
        } else {

            val layoutParams = nativeAdView.findViewById<LinearLayout>(R.id.skip_ad_container).layoutParams
            layoutParams.width = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, width.toFloat(), displayMetrics
            ).toInt()
            nativeAdView.findViewById<TextView>(R.id.skip_ad_text).text = countdown.toString()
            nativeAdView.findViewById<ImageView>(R.id.skip_ad_icon).visibility = View.GONE

            // Each tick schedules the next one through a new main-looper Handler. Posts are never
            // removed, so the disposed checks are what end the chain after dispose.
            Handler(Looper.getMainLooper()).postDelayed({
                onCountdownTick()
            }, 1000) // Atraso de 1 segundo
        }
    }

    // Método para lidar com o clique no botão de "pular"
    private fun onSkipClicked(view: View) {
        if(disposed) return
        // Avisa o lado Flutter para pular o anúncio
        channel.invokeMethod("onPularAnuncio", emptyMap<Any, Any>())

        // Log para Firebase sobre o pulo do anúncio (opcional)
        loadedAd?.let {
            val firebaseAnalytics = FirebaseAnalytics.getInstance(activity)
            val bundle = Bundle()
            bundle.putString("adUnitId", it.adUnitId)
            firebaseAnalytics.logEvent("fs_native_ad_skip", bundle)
        }
    }

    // Método para atualizar o contador a cada segundo
    private fun onCountdownTick() {
        if(disposed) return
        countdown--
        updateSkipButton() // Atualiza o botão com o novo valor do contador
    }

    // Inicia o contador de 5 segundos para habilitar o botão de "pular"
    private fun startCountdown() {
        if(disposed) return
        // Inicializa o botão após o carregamento do anúncio
        updateSkipButton()
    }

    override fun getView(): View = rootView

    override fun dispose() {
        // The flag is set last, so any callback that runs later sees disposed and returns. Both
        // the view and the ad object are destroyed.
        rootView.visibility = View.GONE
        nativeAdView.destroy()
        loadedAd?.nativeAd?.destroy()
        channel.setMethodCallHandler(null)

        disposed = true
    }

    /**
     * Only dispose is handled over the channel and answers null; any other method reports
     * notImplemented.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when(call.method) {
            "dispose" -> {
                dispose()
                result.success(null)
            }
            else -> {
                result.notImplemented()
            }
        }
    }
}
