/*
 * Abstract contract for a message's extension fields. It sizes and writes single extension
 * entries, reads or mutably obtains a message's extension set, checks whether extensions exist,
 * and makes a message immutable.
 */
package unnamed;

import com.google.android.gms.internal.clearcut.zzca;
import com.google.android.gms.internal.clearcut.zzdo;

import java.io.IOException;
import java.util.Map;

public abstract class ExtensionSchema<T extends zzca<T>> {
    public abstract int extensionSize(Map.Entry<?, ?> entry);

    public abstract ExtensionFieldSet<T> getExtensions(Object message);

    public abstract ExtensionFieldSet<T> getMutableExtensions(Object message);

    public abstract boolean hasExtensions(zzdo message);

    public abstract void serializeExtension(FieldWriter writer, Map.Entry<?, ?> entry) throws IOException;

    public abstract void makeImmutable(Object message);
}
