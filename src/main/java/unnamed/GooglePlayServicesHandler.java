/*
 * Handles looper messages: code 1 checks Google Play services availability for the application
 * context and, if the status is user-resolvable, shows the platform error notification. Any other
 * code is only logged as a warning.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.internal.base.zaq;

@SuppressLint("HandlerLeak")
public final class GooglePlayServicesHandler extends zaq {
    public final Context context;
    public final GoogleApiAvailability availability;

    public GooglePlayServicesHandler(GoogleApiAvailability availability, Context context) {
        // Uses the calling thread's looper if it has one, else the main looper, so construction
        // also works on threads without a looper.
        super(Looper.myLooper() == null ? Looper.getMainLooper() : Looper.myLooper());
        this.availability = availability;
        // Keeps the application context rather than the given one, so the handler holds no
        // short-lived context such as an Activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public final void handleMessage(Message msg) {
        int what = msg.what;
        if (what != 1) {
            int num = 50;
            int what2 = msg.what;
            StringBuilder sb = new StringBuilder(num);
            sb.append("Don't know how to handle this message: ");
            sb.append(what2);
            String msg1 = sb.toString();
            Log.w("GoogleApiAvailability", msg1);
            return;
        } else {
            int status = availability.isGooglePlayServicesAvailable(context);
            if (availability.isUserResolvableError(status)) {
                availability.showErrorNotification(context, status);
            }
            return;
        }
    }
}
