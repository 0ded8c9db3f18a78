/*
 * Byte source that computes its bytes on demand and caches them only weakly. The garbage collector
 * may clear the cache, and a later getBytes call then computes them again.
 */
package unnamed;

import java.lang.ref.WeakReference;

public abstract class LazyBytes extends ByteArrayWrapper {
    public WeakReference<byte[]> cachedBytes = emptyRef;

    public static final WeakReference<byte[]> emptyRef = new WeakReference(null);

    public LazyBytes(byte[] bytes) {
        super(bytes);
    }

    @Override
    public final byte[] getBytes() {
        // Locking on this stops two threads from computing at once or swapping the reference
        // during a read.
        byte[] bytes; synchronized (this) {
            bytes = (byte[]) this.cachedBytes.get();
            if (bytes == null) {
                bytes = computeBytes();
                this.cachedBytes = new WeakReference(bytes);
            }
        }
        return bytes;
    }

    public abstract byte[] computeBytes();
}
