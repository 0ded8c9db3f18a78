/*
 * A java.util.function.Function that builds Guava pairs from a captured value and its input. Kind
 * 0 makes an immutable entry (captured, input), and any other kind makes an immutable table cell
 * from two entries.
 */
package unnamed;

import com.google.common.collect.Maps;
import com.google.common.collect.Tables;

import java.util.Map;
import java.util.function.Function;

public final class PairingFunction implements Function {
    public final int kind;
    public final Object captured;

    public PairingFunction(Object input, int kind) {
        this.kind = kind;
        this.captured = input;
    }

    @Override
    public final Object apply(Object input) {
        switch (this.kind) {
            case 0:
                return Maps.immutableEntry(this.captured, input);
            default:
                Map.Entry entry = (Map.Entry) this.captured;
                Map.Entry entry2 = (Map.Entry) input;
                // The row key comes from the captured entry, and the column key and value come
                // from the input. For captured (r, x) and input (c, 5) the cell is (r, c, 5), and
                // x is dropped.
                return Tables.immutableCell(entry.getKey(), entry2.getKey(), entry2.getValue());
        }
    }
}
