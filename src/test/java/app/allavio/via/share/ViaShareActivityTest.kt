/*
 * Drives ViaShareActivity as the share sheet would and checks the outcome: a deep link into VIA
 * for usable input, or a toast in the locale's language and no link for nothing usable, with the
 * activity finishing in both cases.
 */
package app.allavio.via.share

import android.app.Activity
import android.content.Intent
import android.os.Looper
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class ViaShareActivityTest {
  // Starts the activity as the share sheet does and waits for its "via-share" thread.
  private fun share(intent: Intent): Activity {
    val activity = Robolectric.buildActivity(ViaShareActivity::class.java, intent).create().get()
    // The work runs on a thread named via-share; joining each such thread, up to 5 seconds apiece,
    // then idling the main looper lets the posted toast, start and finish take effect before the
    // asserts.
    Thread.getAllStackTraces().keys.filter { it.name == "via-share" }.forEach { it.join(5_000) }
    shadowOf(Looper.getMainLooper()).idle()
    return activity
  }

  // A shared text lands in the inbox and VIA opens with its id, on the first scheme that resolves.
  @Test
  fun sharedTextLandsInTheInboxAndOpensVia() {
    val activity = share(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "hello"))
    val link = shadowOf(activity).nextStartedActivity.data!!
    assertEquals("via", link.scheme)
    assertEquals("share-inbox", link.host)
    // The link's id query parameter names the folder under the inbox root that holds
    // manifest.json.
    val manifest = File(ViaShareInbox.root(activity), "${link.getQueryParameter("id")}/manifest.json")
    assertEquals("hello", JSONObject(manifest.readText()).getJSONArray("items").getJSONObject(0).getString("text"))
    assertTrue(activity.isFinishing)
  }

  @Test
  fun nothingReceivedShowsAToastInTheLocalesLanguageAndOpensNothing() {
    // The default locale is restored in finally so that later tests don't inherit Italian.
    val locale = Locale.getDefault()
    try {
      for ((language, toast) in listOf(
        Locale.ITALY to "VIA non è riuscita a riceverlo. Riprova.",
        Locale.US to "VIA couldn't receive this. Please try again.",
      )) {
        Locale.setDefault(language)
        // An ACTION_SEND with no text or stream counts as nothing received.
        val activity = share(Intent(Intent.ACTION_SEND))
        assertEquals(toast, ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(activity).nextStartedActivity)
        assertTrue(activity.isFinishing)
      }
    } finally {
      Locale.setDefault(locale)
    }
  }
}
