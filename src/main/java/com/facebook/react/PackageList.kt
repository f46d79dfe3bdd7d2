/*
 * The app's package list, which a Gradle build's autolinking step writes: the app's Expo modules.
 */
package com.facebook.react

import android.app.Application
import app.allavio.via.share.ViaShareModule
import app.allavio.via.voice.ViaSpeakPlayerModule

class PackageList(@Suppress("UNUSED_PARAMETER") application: Application) {
  val packages: ArrayList<ReactPackage> =
    arrayListOf(ReactPackage { listOf(ViaShareModule(), ViaSpeakPlayerModule()) })
}
