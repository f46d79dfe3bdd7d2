package app.allavio.via.share

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import java.util.Locale

/**
 * Target Android del share sheet: copia l'item condiviso nella Share Inbox
 * privata (su un thread a parte) e poi apre VIA con l'id della share.
 */
class ViaShareActivity : Activity() {
  private companion object {
    const val TAG = "ViaShare"
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Without an intent there is nothing to receive, so the Activity closes at once.
    val incoming = intent ?: run {
      finish()
      return
    }
    // Copying the streams runs off the main thread. The result comes back through runOnUiThread,
    // which finishes the Activity on every path.
    Thread({
      val id: String? = try {
        ViaShareInbox.receive(applicationContext, incoming)
      } catch (error: Exception) {
        Log.w(TAG, "cannot save the share", error)
        null
      }
      runOnUiThread {
        if (id == null) {
          // Italian text is shown for any locale whose language starts with "it", English
          // otherwise.
          val italian = Locale.getDefault().language.lowercase(Locale.ROOT).startsWith("it")
          Toast.makeText(
            this,
            if (italian) "VIA non è riuscita a riceverlo. Riprova."
            else "VIA couldn't receive this. Please try again.",
            Toast.LENGTH_LONG,
          ).show()
        } else {
          openVia(id)
        }
        finish()
      }
    }, "via-share").start()
  }

  // Prova gli scheme via-dev, via e il nome del pacchetto con la route
  // share-inbox; se nessuno viene accettato, apre VIA col launch intent.
  private fun openVia(id: String) {
    for (scheme in listOf("via-dev", "via", packageName)) {
      val candidate = Intent(Intent.ACTION_VIEW, Uri.parse("$scheme://share-inbox?id=$id"))
        .setPackage(packageName)
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      // Schemes that no activity in this package handles are skipped. A refused start falls
      // through to the next scheme.
      if (candidate.resolveActivity(packageManager) == null) continue
      try {
        startActivity(candidate)
        return
      } catch (error: Exception) {
        Log.w(TAG, "the link $scheme:// was refused", error)
      }
    }
    // Ultima risorsa: apri VIA senza id.
    try {
      packageManager.getLaunchIntentForPackage(packageName)
        ?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        ?.let(::startActivity)
    } catch (error: Exception) {
      Log.w(TAG, "cannot open VIA", error)
    }
  }
}
