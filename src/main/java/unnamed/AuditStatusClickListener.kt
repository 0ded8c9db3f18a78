/*
 * Click listener that asks for the status screen by posting a new ShowStatusScreenEvent on the
 * fragment's bus.
 */
package unnamed

import android.view.View

import com.pelrafen.an3.screens.audit.AuditFragment
import com.pelrafen.an3.utils.rxEvents.ShowStatusScreenEvent

class AuditStatusClickListener(
  private val fragment: AuditFragment,
)
  : View.OnClickListener
{
  override fun onClick(view: View) {
    fragment.rxBus.post(ShowStatusScreenEvent())
  }
}
