/*
 * Callback contract for named events carrying arguments, and for their closing.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.util.List;

public interface EventListener {
    void onEvent(@NonNull String name, List<?> args);

    void onClose(@NonNull String name);
}
