/*
 * Exposes a native speech audio player to JavaScript as an Expo module, forwarding start, play,
 * cut and stop calls and reporting played and underrun counts through the onDrained event.
 */
package app.allavio.via.voice

import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

class ViaSpeakPlayerModule : Module() {

  private val player = ViaSpeakPlayer { played, underruns ->
    try {
      sendEvent("onDrained", mapOf("played" to played, "underruns" to underruns))
    } catch (_: Exception) {
      // best-effort, failures to deliver the event are ignored
    }
  }

  override fun definition() = ModuleDefinition {
    Name("ViaSpeakPlayer")

    Events("onDrained")

    OnDestroy {
      player.stop()
    }

    Function("protocolVersion") { 1 }

    // The JavaScript number arrives as a Double and is truncated to an Int rate.
    Function("start") { sampleRate: Double ->
      player.start(sampleRate.toInt())
    }

    Function("beginTurn") {
      player.cut()
      // beginTurn returns nothing to JavaScript, while flush returns whatever cut returns.
      Unit
    }

    Function("play") { base64: String ->
      player.play(base64)
    }

    Function("flush") {
      player.cut()
    }

    Function("stop") {
      player.stop()
    }
  }
}
