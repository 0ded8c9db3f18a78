/*
 * Runnable that fetches user properties from the connected service for an origin and a name prefix
 * and passes them to the receiver as a Bundle. Each property is stored under its name zzb with the
 * first non-null value among string, long and double. Failures are logged, and the receiver still
 * gets a bundle.
 */
package unnamed;

import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.measurement.zzcf;
import com.google.android.gms.measurement.internal.zzdx;
import com.google.android.gms.measurement.internal.zzjk;
import com.google.android.gms.measurement.internal.zzks;
import com.google.android.gms.measurement.internal.zzp;

import java.util.List;

public final class UserPropertiesFetcher implements Runnable {
    public final String origin;
    public final String propertyNamePrefix;
    public final boolean includeInternal;
    public final zzp appMetadata;
    public final zzcf receiver;
    public final zzjk owner;

    public UserPropertiesFetcher(zzjk owner, String origin, String propertyNamePrefix, zzp appMetadata, boolean includeInternal, zzcf receiver) {
        this.owner = owner;
        this.origin = origin;
        this.propertyNamePrefix = propertyNamePrefix;
        this.appMetadata = appMetadata;
        this.includeInternal = includeInternal;
        this.receiver = receiver;
    }

    @Override
    public final void run() {
        Bundle bundle = new Bundle();
        try {
            zzjk owner = this.owner;
            zzdx service = owner.c;
            // When no service is connected, the attempt is logged with the origin and prefix and
            // no service call is made.
            if (service == null) {
                owner.zzs.zzay().zzd().zzc("Failed to get user properties; not connected to service", this.origin, this.propertyNamePrefix);
                return;
            }
            // appMetadata must be non-null. A null value throws a NullPointerException that this
            // method does not catch, though the delivery in finally still runs.
            Preconditions.checkNotNull(this.appMetadata);
            List<zzks> properties = service.zzh(this.origin, this.propertyNamePrefix, this.includeInternal, this.appMetadata);
            bundle = new Bundle();
            if (properties != null) {
                for (zzks property : properties) {
                    // A string value takes precedence, then a long, then a double. A property with
                    // both a string and a long is sent as the string, and one with none of the
                    // three is skipped.
                    String str = property.zze;
                    if (str != null) {
                        // Properties that share a name overwrite each other, so the last one in
                        // the list wins.
                        bundle.putString(property.zzb, str);
                    } else {
                        Long l = property.zzd;
                        if (l != null) {
                            bundle.putLong(property.zzb, l.longValue());
                        } else {
                            Double d = property.zzg;
                            if (d != null) {
                                bundle.putDouble(property.zzb, d.doubleValue());
                            }
                        }
                    }
                }
            }
            // f is called only after a successful lookup, not on the early return or on a remote
            // exception.
            this.owner.f();
        } catch (RemoteException e) {
            // A RemoteException is logged with the origin, and the bundle as filled so far is
            // still delivered.
            this.owner.zzs.zzay().zzd().zzc("Failed to get user properties; remote exception", this.origin, e);
        } finally {
            // The receiver always gets a bundle, empty if the lookup failed early.
            this.owner.zzs.zzv().zzQ(this.receiver, bundle);
        }
    }
}
