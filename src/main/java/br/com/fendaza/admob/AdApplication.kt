/*
 * Application subclass that builds an AppOpenManager from itself once the Flutter application's
 * own onCreate has run.
 */
package br.com.fendaza.admob

import io.flutter.app.FlutterApplication

open class AdApplication : FlutterApplication() {
    lateinit var appOpenManager: AppOpenManager
    override fun onCreate() {
        super.onCreate()

        appOpenManager = AppOpenManager(this)
    }
}
