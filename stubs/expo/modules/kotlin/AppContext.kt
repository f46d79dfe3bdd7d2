/*
 * Stand-in for Expo's AppContext: a module's link to the app's context and to its host.
 */
package expo.modules.kotlin

import android.content.Context
import com.facebook.react.ReactHost

class AppContext internal constructor(reactContext: Context, internal val host: ReactHost) {
  /** Null once the host is destroyed. */
  @Volatile
  var reactContext: Context? = reactContext
    internal set
}
