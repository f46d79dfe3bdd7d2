package app.allavio.via.voice

import android.media.AudioTrack
import android.util.Base64
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAudioTrack
import java.util.concurrent.CountDownLatch
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * Like a real track, its head stays at 0 until the start threshold has been written; while [held],
 * it stays where it was, as if what was written since had not played yet.
 */
@Implements(AudioTrack::class)
class ThresholdAudioTrack : ShadowAudioTrack() {
  companion object {
    @Volatile var held = false
  }

  private var threshold = 0
  private var head = 0

  @Implementation
  fun setStartThresholdInFrames(frames: Int): Int {
    threshold = frames
    return frames
  }

  @Implementation
  override fun getPlaybackHeadPosition(): Int {
    if (!held) head = super.getPlaybackHeadPosition().let { if (it < threshold) 0 else it }
    return head
  }
}

@RunWith(RobolectricTestRunner::class)
class ViaSpeakPlayerTest {
  private fun pcm(bytes: Int) = Base64.encodeToString(ByteArray(bytes), Base64.NO_WRAP)

  private val reports = LinkedBlockingQueue<Int>()

  @Test
  fun refusesANonPositiveRateAndBadPieces() {
    val player = ViaSpeakPlayer { played, _ -> reports.add(played) }
    assertFalse(player.play(pcm(4_800)))
    assertFalse(player.start(0))
    assertTrue(player.start(24_000))
    assertFalse(player.play("not base64!"))
    assertFalse(player.play(""))
    player.stop()
  }

  @Test
  fun everyStartGetsAWriterAndStopEndsPlaying() {
    // One player, restarted: each start plays on a new track and drains its own piece.
    val player = ViaSpeakPlayer { played, _ -> reports.add(played) }
    repeat(40) {
      assertTrue(player.start(24_000))
      assertTrue(player.play(pcm(4_800)))
      assertEquals(1, reports.poll(5, TimeUnit.SECONDS))
      player.stop()
      assertFalse(player.play(pcm(4_800)))
    }
  }

  @Test
  fun aCutDropsWhatWasQueuedSoItIsNeverReportedDrained() {
    val writerWaits = CountDownLatch(1)
    val player = ViaSpeakPlayer { played, _ ->
      reports.add(played)
      writerWaits.await()
    }
    player.start(24_000)
    player.play(pcm(4_800))
    assertEquals(1, reports.poll(5, TimeUnit.SECONDS))
    // The writer waits in onDrained, so this piece stays queued until the cut.
    player.play(pcm(4_800))
    player.cut()
    writerWaits.countDown()
    assertNull(reports.poll(500, TimeUnit.MILLISECONDS))
    player.stop()
  }

  @Test
  @Config(shadows = [ThresholdAudioTrack::class])
  fun aShortBurstBelowTheStartThresholdIsPaddedSoItDrains() {
    val player = ViaSpeakPlayer { played, _ -> reports.add(played) }
    player.start(24_000)
    player.play(pcm(200))
    assertEquals(1, reports.poll(5, TimeUnit.SECONDS))
    // The padding plays ahead of the next piece, which drains only once the head passes both.
    ThresholdAudioTrack.held = true
    try {
      player.play(pcm(4_800))
      assertNull(reports.poll(500, TimeUnit.MILLISECONDS))
    } finally {
      ThresholdAudioTrack.held = false
    }
    assertEquals(2, reports.poll(5, TimeUnit.SECONDS))
    player.stop()
  }
}
