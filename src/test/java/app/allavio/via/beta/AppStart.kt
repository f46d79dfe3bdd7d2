package app.allavio.via.beta

import android.app.Activity
import android.view.ViewGroup
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The start, not a test (the plain test command leaves it out): opens VIA under Robolectric as a
 * launcher does and prints what the screen holds.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
  @Test
  fun start() {
    val app = RuntimeEnvironment.getApplication()
    val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    @Suppress("UNCHECKED_CAST")
    val screen = Class.forName(launch.component!!.className) as Class<Activity>
    val activity = Robolectric.buildActivity(screen, launch).setup().get()
    val root = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0)
    println("${app.javaClass.simpleName} started; ${activity.javaClass.simpleName} shows ${root.javaClass.simpleName}, the React root of \"${root.contentDescription}\"")
  }
}
