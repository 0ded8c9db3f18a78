/*
 * On each global layout pass, reapplies the activity's current configuration orientation.
 */
package unnamed

import android.view.ViewTreeObserver

import com.pelrafen.an3.screens.main_activity.MainActivity

class MainOrientationListener(
  val activity: MainActivity,
)
  : ViewTreeObserver.OnGlobalLayoutListener
{
  override fun onGlobalLayout() {
    activity.applyOrientation(activity.resources.configuration.orientation)
  }
}
