/*
 * Plays streamed mono 16-bit PCM through one AudioTrack fed by a single writer thread. Callers
 * start it with a rate, then queue base64 pieces stamped with the current generation. The writer
 * writes pieces non-blocking and, on an empty poll, compares the playback head with frames written
 * to fire onDrained. Cut and stop bump the generation and set flags, so only the writer builds,
 * replaces or releases the track.
 */
package app.allavio.via.voice

import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioTrack
import android.os.Build
import android.os.SystemClock
import android.util.Base64
import android.util.Log
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.math.max

/**
 * Streaming mono PCM16 player. Pieces arrive base64-encoded through [play];
 * [cut] silences everything queued so far; [onDrained] reports once the
 * written pieces have actually played out.
 */
internal class ViaSpeakPlayer(
  private val onDrained: (pieces: Int, underruns: Int) -> Unit,
) {
  /**
   * The generation is stamped when queued; the writer drops any piece whose generation no longer
   * matches.
   */
  private class Piece(val generation: Int, val bytes: ByteArray)

  private val lock = Any()
  private val queue = LinkedBlockingQueue<Piece>()
  private var track: AudioTrack? = null

  // Written only under [lock].
  private var rate = 0
  private var generation = 0
  /**
   * Frames the track accepted since the last cut or stop, compared with the playback head to detect
   * drain.
   */
  private var framesWritten = 0L
  private var bufferFrames = 0
  private var startFrames = 0
  /**
   * Drain is reported when piecesWritten moves past piecesReported; cut and stop reset both to
   * zero.
   */
  private var piecesWritten = 0
  private var piecesReported = 0
  private var padded = false
  private var renew = false

  @Volatile
  private var running = false

  /**
   * Cleared by stop; a writer whose thread no longer matches exits, so one left over from before a
   * restart stops.
   */
  @Volatile
  private var thread: Thread? = null

  /** Arm the writer for [newRate]. False only for a non-positive rate. */
  fun start(newRate: Int): Boolean {
    if (newRate <= 0) return false
    synchronized(lock) {
      // Same rate while running keeps the current track; a new rate only flags renewal, which the
      // writer picks up within one poll.
      if (running && rate == newRate) return true
      rate = newRate
      // A rate change releases the old track only between writes inside
      // write(), never under us.
      renew = true
      if (running) return true
      running = true
      // Assigned before it starts, so that the writer finds itself in [thread].
      thread = Thread({ write() }, "via-speak-player")
      thread?.start()
    }
    return true
  }

  /** Queue one decoded piece. False refuses. */
  fun play(pcm: String): Boolean {
    if (!running) return false
    val bytes =
      try {
        Base64.decode(pcm, Base64.DEFAULT)
      } catch (e: IllegalArgumentException) {
        return false
      }
    if (bytes.isEmpty()) return false
    // Stamping under the lock means a piece queued alongside a cut is either cleared by it or
    // carries the new generation.
    synchronized(lock) { queue.add(Piece(generation, bytes)) }
    return true
  }

  /**
   * Silence now for the current generation, from any thread. Returns how long
   * the cut took, in milliseconds.
   */
  fun cut(): Double {
    val start = SystemClock.elapsedRealtimeNanos()
    synchronized(lock) {
      // A piece the writer is midway through no longer matches, so its remainder is dropped at the
      // next chunk.
      generation++
      queue.clear()
      framesWritten = 0
      piecesWritten = 0
      piecesReported = 0
      padded = false
      // The paused track is replaced by the writer before its next write.
      renew = true
      try {
        // Pausing silences buffered audio at once; an IllegalStateException from the track is
        // ignored.
        track?.pause()
      } catch (e: IllegalStateException) {
      }
    }
    // Nanoseconds to milliseconds, e.g. 1_500_000 ns gives 1.5.
    return (SystemClock.elapsedRealtimeNanos() - start) / 1_000_000.0
  }

  /**
   * App teardown. Pause so nothing speaks after quit; the writer releases the
   * track on the way out.
   */
  fun stop() {
    val old: Thread?
    synchronized(lock) {
      if (!running) return
      running = false
      generation++
      queue.clear()
      // The next start plays on a new track, whose head begins at zero.
      framesWritten = 0
      piecesWritten = 0
      piecesReported = 0
      padded = false
      try {
        track?.pause()
      } catch (e: IllegalStateException) {
      }
      old = thread
      thread = null
    }
    // Interrupting outside the lock wakes the writer from its poll or back-off sleep so it exits
    // promptly.
    old?.interrupt()
  }

  /** The one writer. Owns every write and every release; [stop] only signals. */
  private fun write() {
    val mine = Thread.currentThread()
    try {
      while (running && thread === mine) {
        val piece =
          try {
            queue.poll(IDLE_POLL_MS, TimeUnit.MILLISECONDS)
          } catch (e: InterruptedException) {
            return
          }
        // Runs after every poll, even empty ones, so a cut or rate change replaces the track
        // within IDLE_POLL_MS.
        renewIfAsked()
        if (piece == null) {
          idle()
          continue
        }
        // Non-blocking writes: a full buffer accepts nothing and the writer
        // backs off. The track is re-read every iteration since it may be
        // renewed between writes.
        var offset = 0
        while (running && thread === mine && offset < piece.bytes.size) {
          var written: Int
          val gone: Boolean
          synchronized(lock) {
            val t = track
            if (piece.generation == generation && t != null && !renew) {
              written = t.write(piece.bytes, offset, piece.bytes.size - offset, AudioTrack.WRITE_NON_BLOCKING)
              // Count only what the buffer accepted (2 bytes per mono PCM16 frame).
              if (written > 0) framesWritten += (written / 2)
              gone = false
            } else {
              written = 0
              gone = true
            }
          }
          if (gone) break
          // A negative result is an AudioTrack error code; the rest of the piece is dropped.
          if (written < 0) {
            Log.w(TAG, "write failed: $written")
            break
          }
          offset += written
          if (written == 0) {
            // Buffer full: back off briefly rather than spin.
            try {
              Thread.sleep(FULL_SLEEP_MS)
            } catch (e: InterruptedException) {
              break
            }
          }
        }
        synchronized(lock) {
          // A piece skipped because no track exists still counts, so it is reported drained; one
          // from an old generation does not.
          if (piece.generation == generation) piecesWritten++
        }
      }
    } finally {
      synchronized(lock) {
        // Only a writer ended by stop releases; one superseded by a newer writer leaves the track,
        // which that writer's renewal releases.
        if (thread == null) releaseTrack()
      }
    }
  }

  /**
   * Swaps in a fresh track when asked. Called only from [write], so nothing
   * else can write mid-swap.
   */
  private fun renewIfAsked() {
    synchronized(lock) {
      if (!renew) return
      renew = false
      releaseTrack()
      track = makeTrack(rate)
    }
  }

  private fun releaseTrack() {
    val t = track ?: return
    track = null
    try {
      t.release()
    } catch (e: Exception) {
      Log.w(TAG, "release failed", e)
    }
  }

  private fun makeTrack(newRate: Int): AudioTrack? =
    try {
      // On failure getMinBufferSize returns a negative code and max takes the requested size; e.g.
      // 24000 Hz requests 24000*200*2/1000 = 9600 bytes.
      val min = AudioTrack.getMinBufferSize(newRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT)
      // BUFFER_MS of audio at 2 bytes per frame.
      val buffer = max(min, newRate * BUFFER_MS * 2 / 1000)
      val t =
        AudioTrack.Builder()
          .setAudioAttributes(
            AudioAttributes.Builder()
              .setUsage(AudioAttributes.USAGE_MEDIA)
              .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
              .build(),
          )
          .setAudioFormat(
            AudioFormat.Builder()
              .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
              .setSampleRate(newRate)
              .setChannelMask(AudioFormat.CHANNEL_OUT_MONO)
              .build(),
          )
          .setBufferSizeInBytes(buffer)
          .setTransferMode(AudioTrack.MODE_STREAM)
          .build()
      bufferFrames = t.bufferSizeInFrames
      startFrames = bufferFrames
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        // E.g. 24000 Hz gives 1920 frames, clamped to 1..bufferFrames; below API 31 startFrames
        // stays the whole buffer.
        startFrames = (newRate * START_MS / 1000).coerceIn(1, max(1, bufferFrames))
        t.setStartThresholdInFrames(startFrames)
      }
      t.play()
      t
    } catch (e: Exception) {
      Log.w(TAG, "no AudioTrack at $newRate Hz", e)
      null
    }

  /**
   * Queue empty and the hardware head passed what we wrote: report the
   * written pieces as drained, once.
   */
  private fun idle() {
    var drained: Pair<Int, Int>? = null
    synchronized(lock) {
      val t = track
      // Nothing to report when no piece was written, all were reported already, or more pieces
      // wait.
      if (piecesWritten == 0 || piecesWritten == piecesReported || !queue.isEmpty()) return@synchronized
      if (t == null) {
        piecesReported = piecesWritten
        drained = piecesWritten to 0
        return@synchronized
      }
      // The head is a 32-bit counter; masking reads it as unsigned past 2^31 frames.
      val head = t.playbackHeadPosition.toLong() and 0xffffffffL
      // Reaching exactly the frames written counts as drained. Underruns are
      // returned, never subtracted.
      if (head >= framesWritten) {
        piecesReported = piecesWritten
        drained = piecesWritten to t.underrunCount
        return@synchronized
      }
      // A short burst below the start threshold never starts playing; pad it
      // with silence up to the buffer size, once.
      if (head == 0L && !padded && framesWritten < startFrames) {
        padded = true
        val short = ((bufferFrames - framesWritten) * 2).toInt()
        // The padding moves the head too, so it counts as written.
        val written = t.write(ByteArray(short), 0, short, AudioTrack.WRITE_NON_BLOCKING)
        if (written > 0) framesWritten += written / 2
      }
    }
    // The listener runs on the writer thread after the lock is released.
    drained?.let { onDrained(it.first, it.second) }
  }
}
