/*
 * Checks that MainApplication builds its React host once, and that starting the host registers
 * both modules, each answering protocolVersion.
 */
package app.allavio.via.beta

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MainApplicationTest {
  // Android creates MainApplication; its host, built once, holds the app's two modules.
  @Test
  fun hostIsBuiltOnceWithTheAppsModules() {
    val app = RuntimeEnvironment.getApplication() as MainApplication
    val host = app.reactHost
    // A second read must return the same instance, not a new host.
    assertSame(host, app.reactHost)
    host.start()
    assertEquals(1, host.call("ViaShare", "protocolVersion"))
    assertEquals(1, host.call("ViaSpeakPlayer", "protocolVersion"))
    host.destroy()
  }
}
