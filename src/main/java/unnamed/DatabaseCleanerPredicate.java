/*
 * Serves as an RxJava Predicate whose test branches on the kind code. Kind 0 keeps IntellectAction
 * items whose id does not start with "SIP"; any other kind keeps Camera items that are activated.
 * The separate apply method deletes every row from the events and transport_contexts tables of the
 * given SQLiteDatabase and returns null.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

import com.pelrafen.an3.model.Camera;
import com.pelrafen.an3.model.intellect.IntellectAction;
import com.pelrafen.an3.screens.events.EventsPresenter;

import io.reactivex.rxjava3.functions.Predicate;

public final class DatabaseCleanerPredicate
        implements Predicate {

    public static final DatabaseCleanerPredicate NOT_SIP = new DatabaseCleanerPredicate(0);
    public static final DatabaseCleanerPredicate ACTIVATED_CAMERA = new DatabaseCleanerPredicate(1);

    public final int kind;

    public DatabaseCleanerPredicate(int kind) {
        this.kind = kind;
    }

    public Object apply(Object value) {
        SQLiteDatabase db = (SQLiteDatabase) value;
        // A null where clause makes delete remove all rows, and the empty argument array binds
        // nothing.
        db.delete("events", null, new String[0]);
        db.delete("transport_contexts", null, new String[0]);
        return null;
    }

    @Override
    public boolean test(Object value) {
        switch (kind) {
            case 0:
                // The prefix check is case-sensitive, so an id of "sip1" is kept; a null id throws
                // NullPointerException.
                return !((IntellectAction) value).id.startsWith("SIP");
            default:
                Camera camera = (Camera) value;
                EventsPresenter.Companion companion = EventsPresenter.Companion;
                return camera.isActivated;
        }
    }
}
