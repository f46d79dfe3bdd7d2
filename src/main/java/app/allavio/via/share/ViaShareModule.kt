/*
 * Expo module ViaShare: returns a fixed protocol number and the share inbox root directory as a
 * file URI string.
 */
package app.allavio.via.share

import android.net.Uri
import expo.modules.kotlin.exception.Exceptions
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

/**
 * Native half of the Android share inbox: tells the page where the inbox
 * root lives.
 */
internal class ViaShareModule : Module() {
  override fun definition() = ModuleDefinition {
    Name("ViaShare")

    Function("protocolVersion") { 1 }

    Function("inboxUri") {
      // Throws if the React context is gone instead of returning null.
      val context = appContext.reactContext ?: throw Exceptions.ReactContextLost()
      val inbox = ViaShareInbox.root(context)
      Uri.fromFile(inbox).toString()
    }
  }
}
