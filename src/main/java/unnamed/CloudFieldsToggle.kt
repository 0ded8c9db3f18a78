/*
 * Runnable that hides the activity's error notice and sets the email, password and sign-in
 * controls to the opposite of the enabled flag.
 */
package unnamed

import com.pelrafen.app.R
import com.pelrafen.an3.screens.cloud_login.CloudActivity
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText

class CloudFieldsToggle(private val activity: CloudActivity, private val enabled: Boolean) : Runnable {
    override fun run() {
        // The error notice is hidden in both directions.
        activity.hideError()
        // The flag is inverted, so passing true locks the form and false unlocks it.
        activity.findViewById<TextInputEditText>(R.id.etEmail).setEnabled(!enabled)
        activity.findViewById<TextInputEditText>(R.id.etPassw).setEnabled(!enabled)
        activity.findViewById<MaterialButton>(R.id.btnSignIn).setEnabled(!enabled)
    }
}
