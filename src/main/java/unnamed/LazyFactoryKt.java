/*
 * Adds lazyOf, which wraps an existing value in a Kotlin Lazy that is already initialized and
 * computes nothing.
 */
package unnamed;

import kotlin.InitializedLazyImpl;
import kotlin.Lazy;
import kotlin.LazyKt__LazyJVMKt;

import org.jetbrains.annotations.NotNull;

public class LazyFactoryKt extends LazyKt__LazyJVMKt {

    @NotNull
    public static final <T> Lazy<T> lazyOf(T value) {
        return new InitializedLazyImpl(value);
    }
}
