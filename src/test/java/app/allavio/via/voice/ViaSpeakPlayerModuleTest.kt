/*
 * Drives ViaSpeakPlayer through the React host as JavaScript would: start at a rate, play base64
 * PCM, hear onDrained, then stop or destroy the host.
 */
package app.allavio.via.voice

import android.util.Base64
import app.allavio.via.beta.MainApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ViaSpeakPlayerModuleTest {
  /**
   * The host is started when the test instance is built, before any call.
   */
  private val host = (RuntimeEnvironment.getApplication() as MainApplication).reactHost.apply { start() }
  /**
   * 4,800 zero bytes, in base64 without line breaks.
   */
  private val pcm = Base64.encodeToString(ByteArray(4_800), Base64.NO_WRAP)

  // JavaScript plays PCM through the app's host and hears onDrained once it has played out.
  @Test
  fun playsAndReportsDrainedUntilStopped() {
    val drained = LinkedBlockingQueue<Map<String, Any?>>()
    host.addListener("ViaSpeakPlayer", "onDrained") { drained.add(it) }
    // The rate goes in as 24_000.0 because the host passes numbers as Double, as JavaScript does.
    assertEquals(true, host.call("ViaSpeakPlayer", "start", 24_000.0))
    assertEquals(true, host.call("ViaSpeakPlayer", "play", pcm))
    // poll returns null if no event arrives within 5 seconds, which fails the comparison.
    assertEquals(mapOf("played" to 1, "underruns" to 0), drained.poll(5, TimeUnit.SECONDS))
    assertTrue(host.call("ViaSpeakPlayer", "flush") is Double)
    host.call("ViaSpeakPlayer", "stop")
    assertEquals(false, host.call("ViaSpeakPlayer", "play", pcm))
  }

  @Test
  fun destroyingTheHostStopsThePlayer() {
    assertEquals(true, host.call("ViaSpeakPlayer", "start", 24_000.0))
    host.destroy()
    assertEquals(false, host.call("ViaSpeakPlayer", "play", pcm))
  }
}
