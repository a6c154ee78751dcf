/*
 * Creates a CachedAnchoredAdaptiveBannerView for each platform view Flutter requests. Creation
 * args are decoded with the standard codec, and the view gets the factory's own activity and
 * messenger rather than the given context.
 */
package br.com.fendaza.admob

import android.app.Activity
import android.content.Context
import android.util.Log
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

internal class CachedAnchoredAdaptiveBannerFactory(private val activity: Activity, private val messenger: BinaryMessenger): PlatformViewFactory(StandardMessageCodec.INSTANCE) {
    override fun create(context: Context?, viewId: Int, args: Any?): PlatformView {
        Log.i("CachedAnchoredAdaptiveBannerFactory", "Create")
        // Null or non-map args make this cast throw.
        return CachedAnchoredAdaptiveBannerView(activity, messenger, viewId, args as HashMap<*, *>)
    }

}
