/*
 * Merge function for collectors that refuses every merge: any two values that land on the same key
 * raise an IllegalArgumentException naming both.
 */
package unnamed;

import com.google.common.collect.ImmutableList;

import java.util.function.BinaryOperator;
import java.util.stream.Collector;

public final class DuplicateKeyMerger<V> implements BinaryOperator<V> {
    public static final DuplicateKeyMerger<Object> DUPLICATE_MERGER = new DuplicateKeyMerger<Object>();
    @Override
    public final V apply(V v1, V v2) {
        Collector<Object, ?, ImmutableList<Object>> collector = com.google.common.collect.q.a;
        String valueOf = String.valueOf(v1);
        String valueOf2 = String.valueOf(v2);
        // The first argument, 27 plus both lengths, equals the message length: 25 characters of
        // prefix and 2 of separator, so values "a" and "bc" give 30; null values print as "null".
        throw new IllegalArgumentException(CapacityMath.join(valueOf2.length()+valueOf.length()+27,"Multiple values for key: ",valueOf,", ",valueOf2));
    }

    public DuplicateKeyMerger() {}
}
