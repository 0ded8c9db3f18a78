/*
 * Whenever the dialog is dismissed, tells the activity's presenter to cancel its connection.
 */
package unnamed

import android.content.DialogInterface

import com.pelrafen.an3.screens.widget.WidgetConfigActivity

class WidgetConfigDismissListener(
  val activity: WidgetConfigActivity,
)
  : DialogInterface.OnDismissListener
{
  override fun onDismiss(di: DialogInterface) {
    activity.presenter.cancelConnection()
  }
}
