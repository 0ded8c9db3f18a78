/*
 * Consumer wrapper that splits each incoming Map.Entry into key and value and passes both to the
 * wrapped BiConsumer.
 */
package unnamed;

import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

/** <p>Allows {@link BiConsumer} instances to take the place of {@code Consumer<Map.Entry<K, V>>}. */
public final class EntryBiConsumerAdapter<K, V> implements Consumer {
    public final BiConsumer<? super K, ? super V> biConsumer;
    @Override
    public final void accept(Object object) {
        // Any argument that is not a Map.Entry fails the cast with ClassCastException before the
        // BiConsumer is called.
        BiConsumer biConsumer = this.biConsumer;
        Map.Entry entry = (Map.Entry)object;
        biConsumer.accept(entry.getKey(), entry.getValue());
    }
    public EntryBiConsumerAdapter(BiConsumer<? super K, ? super V> biConsumer) {this.biConsumer = biConsumer;}
}
