/*
 * Extension accessor for zzju messages: hasExtensions accepts only zzju instances, and the other
 * two methods read the zza field of a message cast to zzju.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzju;
import com.google.android.gms.internal.measurement.zzlc;

public final class MessageTypeHandler extends ExtensionAccessor {

    @Override
    public final ExtensionFieldSet getExtensions(Object obj) {
        ExtensionFieldSet extensions = ((zzju) obj).zza;
        throw null;
    }

    @Override
    public final void makeImmutable(Object obj) {
        ExtensionFieldSet extensions = ((zzju) obj).zza;
        throw null;
    }

    @Override
    public final boolean hasExtensions(zzlc message) {
        // instanceof is false for null, so a null message reports no extensions.
        return message instanceof zzju;
    }
}
