/*
 * Singleton factory that builds double-valued mapped spliterators; it also offers a helper
 * returning IntArrays.sequence(4).
 */
package unnamed;

import java.util.Spliterator;
import java.util.function.Function;

public final class DoubleSpliteratorFactory implements SpliteratorSupport.MappedSpliterator.Factory {
    public static final DoubleSpliteratorFactory INSTANCE = new DoubleSpliteratorFactory();

    public static int[] createIntArray() {
        return IntArrays.sequence(4);
    }

    @Override
    public Spliterator createSpliterator(Spliterator spliterator, Spliterator spliterator2, Function function, int i, long j) {
        // The cast throws ClassCastException if the first spliterator is not a
        // Spliterator.OfDouble.
        return new SpliteratorSupport.DoubleMappedSpliterator<>((Spliterator.OfDouble) spliterator, spliterator2, function, i, j);
    }
}
