/*
 * View bounds helper that sets all four edges of a view in one call through setLeftTopRightBottom,
 * and stops trying once the runtime turns out to lack that method.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

@RequiresApi(22)
public class SafeLayoutView extends ViewBoundsHelper {

    // Cleared after the first failure so the missing method is not tried again.
    public static boolean supportsSetLeftTopRightBottom = true;

    @Override
    @SuppressLint({"NewApi"})
    public void setLeftTopRightBottom(@NonNull View view, int left, int top, int right, int bottom) {
        if (supportsSetLeftTopRightBottom) {
            try {
                view.setLeftTopRightBottom(left, top, right, bottom);
            } catch (NoSuchMethodError e) {
                // The flag is static, so it is shared by every instance. Once it is cleared, each
                // call returns without touching the view.
                supportsSetLeftTopRightBottom = false;
            }
        }
    }
}
