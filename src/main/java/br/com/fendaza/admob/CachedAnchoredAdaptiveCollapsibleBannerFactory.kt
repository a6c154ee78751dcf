/*
 * Factory that Flutter calls to build one CachedCollapsibleAdaptiveBannerView per platform view,
 * handing it the activity, messenger, view id and creation args.
 */
package br.com.fendaza.admob

import android.app.Activity
import android.content.Context
import android.util.Log
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

import java.util.HashMap

class CachedAnchoredAdaptiveCollapsibleBannerFactory(private val activity: Activity, private val messenger: BinaryMessenger) : PlatformViewFactory(StandardMessageCodec.INSTANCE) {
    override fun create(context: Context?, viewId: Int, args: Any?): PlatformView {
        Log.i("CachedAnchoredAdaptiveCollapsibleBannerFactory", "Create")
        // The creation args must be a HashMap; null or any other type makes this cast throw.
        return CachedCollapsibleAdaptiveBannerView(activity, messenger, viewId, args as HashMap<*, *>)
    }
}
