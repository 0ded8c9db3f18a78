/*
 * Sends the stored zzp config to the zzdx client held in the service's c field, then calls the
 * service's f method. A missing client and a RemoteException each only produce a logged error, so
 * run does not throw for either case.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.measurement.internal.zzdx;
import com.google.android.gms.measurement.internal.zzjk;
import com.google.android.gms.measurement.internal.zzp;

public final class SetMeasurementEnabledTask implements Runnable {
    public final zzjk service;
    public final zzp config;

    public SetMeasurementEnabledTask(zzjk service, zzp config) {
        this.service = service;
        this.config = config;
    }

    @Override
    public final void run() {
        zzjk service = this.service;
        zzdx client = service.c;
        // Checking before the try block means a missing client is logged without any call being
        // attempted.
        if (client == null) {
            ServiceLogger.logError(service.zzs, "Failed to send measurementEnabled to service");
            return;
        }
        try {
            // A null config throws NullPointerException here, which the RemoteException catch does
            // not handle, so it escapes run.
            Preconditions.checkNotNull(config);
            client.zzs(config);
            // f runs only after zzs has returned normally.
            this.service.f();
        } catch (RemoteException e) {
            this.service.zzs.zzay().zzd().zzb("Failed to send measurementEnabled to the service", e);
        }
    }
}
