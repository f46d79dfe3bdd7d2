/*
 * Checks ViaShare through the app's React host: its answers before destroy, and the
 * ReactContextLost error after it.
 */
package app.allavio.via.share

import app.allavio.via.beta.MainApplication
import expo.modules.kotlin.exception.Exceptions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ViaShareModuleTest {
  // JavaScript reaches ViaShare through the app's host until the host is destroyed.
  @Test
  fun answersUntilTheReactContextIsLost() {
    val app = RuntimeEnvironment.getApplication() as MainApplication
    val host = app.reactHost.apply { start() }
    assertEquals(1, host.call("ViaShare", "protocolVersion"))
    assertEquals("file://${app.noBackupFilesDir}/ShareInbox", host.call("ViaShare", "inboxUri"))
    host.destroy()
    // destroy clears each module's React context but leaves the module registered, so the call
    // still reaches the function, which then throws.
    assertThrows(Exceptions.ReactContextLost::class.java) { host.call("ViaShare", "inboxUri") }
  }
}
