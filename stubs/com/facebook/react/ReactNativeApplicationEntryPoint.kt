/*
 * Stand-in for React Native's ReactNativeApplicationEntryPoint: there are no native libraries to
 * load here, so loading React Native does nothing.
 */
package com.facebook.react

import android.content.Context

object ReactNativeApplicationEntryPoint {
  @JvmStatic
  fun loadReactNative(context: Context) {}
}
