/*
 * Stand-in for Expo's SplashScreenManager: the activity's theme already shows the splash
 * background, and nothing here hides it later, so registering does nothing.
 */
package expo.modules.splashscreen

import android.app.Activity

object SplashScreenManager {
  fun registerOnActivity(activity: Activity) {}
}
