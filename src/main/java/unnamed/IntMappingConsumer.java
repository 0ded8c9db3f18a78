/*
 * IntConsumer that maps each int through an IntFunction and passes the mapped object to a wrapped
 * Consumer, letting an object Consumer receive int values.
 */
package unnamed;

import java.util.function.Consumer;
import java.util.function.IntConsumer;
import java.util.function.IntFunction;

public final class IntMappingConsumer implements IntConsumer {
    public final Consumer consumer;
    public final IntFunction mapper;
    @Override
    public final void accept(int value) {
        consumer.accept(mapper.apply(value));
    }
    public IntMappingConsumer(Consumer consumer, IntFunction mapper) {
        this.consumer = consumer;
        this.mapper = mapper;
    }
}
