package unnamed

import android.view.View

/** The Snackbar action's click listener that runs the caller's lambda. */
class SnackbarActionAdapter(private val listener: () -> Unit) : View.OnClickListener {
    override fun onClick(v: View) = listener()
}
