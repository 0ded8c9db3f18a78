package unnamed;

import com.google.android.gms.internal.vision.zzjp;
import com.google.android.gms.internal.vision.zzkk;

import java.util.Map;

/**
 * Presents a map entry whose value is a zzjp as a plain Map.Entry. The key passes through.
 * getValue gives null for a null stored value and otherwise the result of zzjp.zza(). setValue
 * accepts only zzkk values and hands them to the stored zzjp. The registry argument is not kept.
 */
public final class LazyFieldEntry<K> implements Map.Entry<K, Object> {
    public Map.Entry<K, zzjp> entry;

    public LazyFieldEntry(Map.Entry<K, zzjp> entry, ExtensionRegistry extensionRegistry) {
        this.entry = entry;
    }

    @Override
    public final K getKey() {
        return this.entry.getKey();
    }

    @Override
    public final Object getValue() {
        if (this.entry.getValue() == null) {
            return null;
        } else {
            return zzjp.zza();
        }
    }

    @Override
    public final Object setValue(Object value) {
        if (value instanceof zzkk) {
            return this.entry.getValue().zza((zzkk) value);
        } else {
            throw new IllegalArgumentException("LazyField now only used for MessageSet, and the value of MessageSet must be an instance of MessageLite");
        }
    }
}
