/*
 * IllegalArgumentException whose message, built by TransportContextQuery.joinValues, states the
 * index of an unpaired surrogate and the total length of the input.
 */
package unnamed;

public final class UnpairedSurrogateException extends IllegalArgumentException {
    public UnpairedSurrogateException(int index, int length) {
        super(TransportContextQuery.joinValues(54, "Unpaired surrogate at index ", index, " of ", length));
    }
}
