/*
 * Click listener whose caseId picks the behavior. 0 restarts the scanner preview on a
 * BarcodeActivity, and any other value calls onBackPressed on a SettingsActivity.
 */
package unnamed

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.pelrafen.an3.screens.barcode_config.BarcodeActivity
import com.pelrafen.an3.screens.settings.SettingsActivity

class MultiCaseClickListener(target: AppCompatActivity, caseId: Int) : View.OnClickListener {

    val target = target
    val caseId = caseId

    override fun onClick(view: View?) {
        when (caseId) {
            0 -> {
                val activity = target as BarcodeActivity
                activity.codeScanner.startPreview()
            }

            else -> {
                // The target must match the case, or the cast fails at click time.
                val activity = target as SettingsActivity
                activity.onBackPressed()
            }
        }
    }
}
