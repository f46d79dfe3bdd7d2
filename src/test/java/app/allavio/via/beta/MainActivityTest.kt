/*
 * Checks under Robolectric that MainActivity is the target of the launcher and of both deep links,
 * and that back behaves by SDK level. Each launch's create step starts the application's React
 * host, so each test destroys that host at its end.
 */
package app.allavio.via.beta

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.ViewGroup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
  private val app = RuntimeEnvironment.getApplication() as MainApplication

  /**
   * The launcher intent gives the activity the same start as the home screen does, and setup()
   * runs create, start and resume.
   */
  private fun launch() = Robolectric.buildActivity(
    MainActivity::class.java,
    app.packageManager.getLaunchIntentForPackage(app.packageName),
  ).setup().get()

  // The launcher and both deep links open MainActivity, which shows the root of "main".
  @Test
  fun launcherAndDeepLinksShowTheRootOfMain() {
    for (scheme in listOf("via", "app.allavio.via.beta")) {
      // setPackage limits resolution to this app, so a matching filter in another app can't
      // answer.
      val link = Intent(Intent.ACTION_VIEW, Uri.parse("$scheme://share-inbox?id=1")).setPackage(app.packageName)
      assertEquals(MainActivity::class.java.name, app.packageManager.resolveActivity(link, 0)!!.activityInfo.name)
    }
    val root = launch().findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0)
    assertEquals("main", root.contentDescription)
    // The activity started the application's host: its modules answer.
    assertEquals(1, app.reactHost.call("ViaShare", "protocolVersion"))
    app.reactHost.destroy()
  }

  @Test
  fun backMovesTheTaskToBackOnApi30AndBelowElseFinishes() {
    val sdk = Build.VERSION.SDK_INT
    try {
      // SDK_INT is set to R (30) through reflection and restored in finally, so the later launch
      // and other tests see the real level.
      ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.R)
      val old = launch()
      old.onBackPressed()
      assertFalse(old.isFinishing)
    } finally {
      ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
    }
    val recent = launch()
    recent.onBackPressed()
    assertTrue(recent.isFinishing)
    app.reactHost.destroy()
  }
}
