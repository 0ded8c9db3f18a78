/*
 * When handed a pending-result holder, stores it into field b of the wrapped zzbl, throwing if
 * either the target or the holder is null.
 */
package unnamed;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.wearable.internal.zzbl;

import java.util.Objects;

public final class WearableRequestAdapter implements ResultHolderConsumer {

    public final zzbl target;

    public WearableRequestAdapter(zzbl zzbl) {
        this.target = zzbl;
    }

    @Override
    public final void setPendingResult(PendingResultHolder holder) {
        zzbl target = this.target;
        Objects.requireNonNull(target);
        target.b = Preconditions.checkNotNull(holder);
    }
}
