/*
 * Runnable that calls f on the zabq connection supplied at construction, each time it runs.
 */
package unnamed;

import com.google.android.gms.common.api.internal.zabq;

public final class FlushRunnable implements Runnable {
    public final zabq connection;

    public FlushRunnable(zabq connection) {
        this.connection = connection;
    }

    @Override
    public final void run() {
        this.connection.f();
    }
}
