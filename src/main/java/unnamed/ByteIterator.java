/*
 * Walks a zzix source by index, from 0 up to a bound read once from source.zzd() at construction.
 * zza returns source.a at the current position and advances it, next boxes the same value, and
 * remove is unsupported. Because the bound is cached, it stays fixed for the iterator's life.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzit;
import com.google.android.gms.internal.measurement.zzix;

import java.util.NoSuchElementException;

public final class ByteIterator implements zzit {
    public int position;
    public final int size;
    public final zzix source;

    public ByteIterator(zzix source) {
        this.source = source;
        position = 0;
        size = source.zzd();
    }

    @Override
    public final boolean hasNext() {
        return position < size;
    }

    @Override
    public final byte zza() {
        int position = this.position;
        if (position < size) {
            this.position = position + 1;
            return source.a(position);
        } else
            throw new NoSuchElementException();
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final Object next() {
        return zza();
    }
}
