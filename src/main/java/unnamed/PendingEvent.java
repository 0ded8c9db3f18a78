/*
 * Mutable record pairing a required zzbg sink with a timestamp, an int state and a payload.
 */
package unnamed;

import com.google.android.gms.internal.wearable.zzbg;

import java.util.Objects;

public final class PendingEvent {
    public final zzbg sink;
    public long timestamp;
    public int state;
    public Object payload;

    public PendingEvent(zzbg sink) {
        // A null sink fails here with NullPointerException, so sink is never null afterwards.
        Objects.requireNonNull(sink);
        this.sink = sink;
    }
}
