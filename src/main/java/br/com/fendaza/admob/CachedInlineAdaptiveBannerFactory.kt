/*
 * Factory that Flutter calls to build one CachedInlineAdaptiveBannerView per platform view id.
 */
package br.com.fendaza.admob

import android.app.Activity
import android.content.Context
import android.util.Log
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

class CachedInlineAdaptiveBannerFactory(private val activity: Activity, private val messenger: BinaryMessenger) : PlatformViewFactory(StandardMessageCodec.INSTANCE) {
    override fun create(context: Context?, viewId: Int, args: Any?): PlatformView {
        Log.i("CachedInlineAdaptiveBannerFactory", "Create")
        // The creation args and the supplied context are not used; the stored activity is passed
        // instead.
        return CachedInlineAdaptiveBannerView(activity, messenger, viewId)
    }
}
