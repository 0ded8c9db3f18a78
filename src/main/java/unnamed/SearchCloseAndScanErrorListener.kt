/*
 * One object serves two callbacks with different targets. On search close it hides the
 * PushEventsActivity keyboard and cancels the name search. On a scan error it toasts from the
 * ScannerFragment.
 */
package unnamed

import androidx.appcompat.widget.SearchView
import com.pelrafen.an3.screens.barcode_scanner.ScannerFragment
import com.pelrafen.an3.screens.push_events.PushEventsActivity
import com.pelrafen.an3.utils.toast
import com.budiyev.android.codescanner.ErrorCallback

class SearchCloseAndScanErrorListener(val target: Any) :
    ErrorCallback, SearchView.OnCloseListener {
    override fun onClose(): Boolean {
        val activity = target as PushEventsActivity
        activity.hideKeyboard()
        activity.presenter.cancelSearchByName()
        // true tells SearchView that the close was handled.
        return true
    }

    override fun onError(error: Exception) {
        (target as ScannerFragment).toast("Scan failed")
    }
}
