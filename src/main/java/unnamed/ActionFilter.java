/*
 * Predicate whose kind picks the test: kind 0 passes IntellectAction items that are not hidden,
 * and any other kind passes Bitmap items wider than zero pixels.
 */
package unnamed;

import android.graphics.Bitmap;

import com.pelrafen.an3.model.intellect.IntellectAction;

import io.reactivex.rxjava3.functions.Predicate;

public final class ActionFilter implements Predicate {
    public static final ActionFilter notHidden = new ActionFilter(0);
    public static final ActionFilter nonEmptyBitmap = new ActionFilter(1);
    public final int kind;

    public ActionFilter(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean test(Object input) {
        // Input is cast by kind, so an item of the wrong type throws ClassCastException.
        switch (kind) {
            case 0:
                IntellectAction it = (IntellectAction) input;
                return !it.hidden;

            default:
                Bitmap bitmap = (Bitmap) input;
                return bitmap.getWidth() > 0;
        }
    }
}
