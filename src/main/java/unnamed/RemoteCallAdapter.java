/*
 * Adapts one stored object to two callback interfaces, casting it to the type each method needs.
 * onResponse treats it as a zzkp and forwards all five response values. accept treats it as a zzau
 * request and sends it through the client, with a TaskCallbackAdapter around the completion
 * source. A call whose cast does not match the stored object throws ClassCastException.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.measurement.internal.zzkp;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.wearable.internal.zzau;
import com.google.android.gms.wearable.internal.zzhv;

import java.util.Map;

public final class RemoteCallAdapter implements ResponseCallback, RemoteCall {

    public final Object target;

    public RemoteCallAdapter(Object operation) {
        this.target = operation;
    }

    @Override
    public void onResponse(String id, int status, Throwable error, byte[] response, Map headers) {
        ((zzkp) this.target).g(id, status, error, response, headers);
    }

    /**
     * Passes null as the third argument. A RemoteException from the client propagates to the
     * caller, as declared.
     */
    @Override
    public void accept(Object client, Object completion) throws RemoteException {
        zzau request = (zzau) this.target;
        ((zzhv) client).zzA(
                new TaskCallbackAdapter((TaskCompletionSource) completion),
                request,
                null);
    }
}
