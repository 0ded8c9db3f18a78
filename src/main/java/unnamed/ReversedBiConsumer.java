/*
 * Adapts a BiConsumer to take its two arguments in swapped order: accept(b, a) calls the wrapped
 * consumer with (a, b).
 */
package unnamed;

import java.util.function.BiConsumer;

public final class ReversedBiConsumer<T, T2> implements BiConsumer<T2, T> {
    public final BiConsumer<T, T2> consumer;

    public ReversedBiConsumer(BiConsumer<T, T2> consumer) {
        this.consumer = consumer;
    }

    @Override
    public void accept(T2 t2, T t) {
        consumer.accept(t, t2);
    }
}
