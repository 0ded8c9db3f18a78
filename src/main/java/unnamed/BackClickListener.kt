/*
 * Forwards every click on its view to the held camera activity's back-press handling.
 */
package unnamed

import android.view.View
import com.pelrafen.an3.screens.onecam.CameraActivity

class BackClickListener(t: CameraActivity) : View.OnClickListener {
    val activity: CameraActivity

    init {
        this.activity = t
    }

    override fun onClick(v: View) {
        activity.onBackPressed()
    }
}
