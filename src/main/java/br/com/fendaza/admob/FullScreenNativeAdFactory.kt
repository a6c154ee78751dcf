/*
 * Factory that Flutter calls to build one FullScreenNativeAdView per platform view, forwarding the
 * creation args untouched so the view can read its skip label.
 */
package br.com.fendaza.admob

import android.app.Activity
import android.content.Context
import android.util.Log
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

class FullScreenNativeAdFactory(private val activity: Activity, private val messenger: BinaryMessenger) : PlatformViewFactory(StandardMessageCodec.INSTANCE) {
    override fun create(context: Context?, viewId: Int, args: Any?): PlatformView {
        Log.i("FullScreenNativeAdFactory", "Create")
        return FullScreenNativeAdView(activity, messenger, viewId, args)
    }
}
