/*
 * Stand-in for Expo's Exceptions: the errors that the app's modules throw.
 */
package expo.modules.kotlin.exception

object Exceptions {
  class ReactContextLost : RuntimeException("The React context has been lost")
}
