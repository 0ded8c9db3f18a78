/*
 * Defers a connection failure: it keeps the ConnectionResult and, when execute runs, passes it to
 * handleFailure on the owner's handler. The zabf callbacks go to the ConnectionOperation base.
 */
package unnamed;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.internal.zabf;

import javax.annotation.concurrent.GuardedBy;

public final class ConnectionFailureOperation extends ConnectionOperation {
    public final ConnectionManager owner;
    public final ConnectionResult result;

    public ConnectionFailureOperation(ConnectionManager connectionManager, zabf callbacks, ConnectionResult result) {
        super(callbacks);
        this.owner = connectionManager;
        this.result = result;
    }

    /**
     * Annotated as requiring mLock to be held by the caller.
     */
    @GuardedBy("mLock")
    @Override
    public final void execute() {
        this.owner.handler.handleFailure(this.result);
    }
}
