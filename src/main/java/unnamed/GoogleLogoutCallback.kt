/*
 * Singleton result callback that only logs "google logout" at info level and ignores the returned
 * Status.
 */
package unnamed

import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.common.api.Status
import timber.log.Timber

object GoogleLogoutCallback : ResultCallback<Status> {
    override fun onResult(result: Status) {
        Timber.i("google logout")
    }
}
