/*
 * Gives each thread its own Mac, created on that thread's first get. The Mac is obtained through
 * zzkp.zzb.zza with keySpec.b and initialised with keySpec.c. Any GeneralSecurityException is
 * rethrown as an unchecked IllegalStateException, because initialValue cannot declare checked
 * exceptions.
 */
package unnamed;

import com.google.android.gms.internal.firebase_auth_api.zzkp;
import com.google.android.gms.internal.firebase_auth_api.zzld;

import java.security.GeneralSecurityException;

import javax.crypto.Mac;

public final class MacThreadLocal extends ThreadLocal {
    public final zzld keySpec;

    public MacThreadLocal(zzld keySpec) {
        this.keySpec = keySpec;
    }

    @Override
    public final Object initialValue() {
        try {
            Mac mac = zzkp.zzb.zza(this.keySpec.b);
            mac.init(this.keySpec.c);
            return mac;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
