/*
 * Contract for computing a typed result from a bound IBinder; remote, IO and auth errors reach the
 * caller.
 */
package unnamed;

import android.os.IBinder;
import android.os.RemoteException;

import com.google.android.gms.auth.GoogleAuthException;

import java.io.IOException;

public interface BinderCallback<T> {
    T fetch(IBinder binder) throws RemoteException, IOException, GoogleAuthException;
}
