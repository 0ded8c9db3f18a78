package unnamed

import android.view.View
import com.pelrafen.an3.screens.cloud_login.CloudActivity

/**
 * The toolbar's navigation icon leaves the cloud screen as the back key does.
 */
class NavigationClickListener(private val activity: CloudActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        // Uses onBackPressed so the activity's own back handling applies too.
        activity.onBackPressed()
    }
}
