/*
 * Firebase ObjectEncoder for zze that writes a single field named messagingClientEventExtension,
 * holding the value returned by the event's zza().
 */
package unnamed;

import com.google.android.gms.internal.firebase_messaging.zze;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

import java.io.IOException;

public final class MessagingClientEventEncoder implements ObjectEncoder<zze> {

    /**
     * Shared instance; the encoder keeps no state, so one object serves every encode call.
     */
    public static final MessagingClientEventEncoder INSTANCE = new MessagingClientEventEncoder();
    public static final FieldDescriptor MESSAGING_EVENT_EXTENSION_DESCRIPTOR = FieldDescriptor.of("messagingClientEventExtension");
    @Override
    public void encode(zze event, ObjectEncoderContext objectEncoderContext) throws IOException {
        // Only this one field is added, so nothing else on the event reaches the output.
        objectEncoderContext.add(MESSAGING_EVENT_EXTENSION_DESCRIPTOR, event.zza());
    }
}
