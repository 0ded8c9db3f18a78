/*
 * Function that returns its argument unchanged, including null.
 */
package unnamed;

import com.annimon.stream.function.Function;

import org.jetbrains.annotations.NotNull;

public final class IdentityFunction2 implements Function<Object, Object> {
    @NotNull
    @Override
    public Object apply(@NotNull Object arg) {
        return arg;
    }
}
