/*
 * Provides a shared, stateless ValueEncoder that writes a Boolean into a ValueEncoderContext.
 */
package unnamed;

import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.ValueEncoderContext;
import com.google.firebase.encoders.json.JsonDataEncoderBuilder;

import java.io.IOException;

public final class BooleanEncoder implements ValueEncoder {

    public static final BooleanEncoder INSTANCE = new BooleanEncoder();

    /**
     * Casts without checks, so a non-Boolean obj throws ClassCastException and a null obj throws
     * NullPointerException on unboxing.
     */
    @Override
    public final void encode(Object obj, Object ctx) throws IOException {
        JsonDataEncoderBuilder.b encoder = JsonDataEncoderBuilder.e;
        ((ValueEncoderContext) ctx).add(((Boolean) obj).booleanValue());
    }
}
