/*
 * Extension schema for zzzt messages: parseExtension looks up an extension through the registry's
 * zzb using the default instance and the field number, and hasExtensions answers with a plain type
 * test on zzzt.
 */
package unnamed;

import com.google.android.gms.internal.firebase_auth_api.zzaaz;
import com.google.android.gms.internal.firebase_auth_api.zzyu;
import com.google.android.gms.internal.firebase_auth_api.zzzj;
import com.google.android.gms.internal.firebase_auth_api.zzzt;

import java.io.IOException;

public final class ExtensionSchema2 extends ExtensionSchemaBase {
    @Override
    public final Object parseExtension(zzzj registry, zzaaz defaultInstance, int number) {
        // The registry lookup is keyed by both the containing message's default instance and the
        // field number, so the same number under another message type finds a different extension.
        return registry.zzb(defaultInstance, number);
    }
    @Override
    public final ExtensionFieldSet getExtensions(Object message) {
        ExtensionFieldSet extensions = ((zzzt) message).zzb;
        throw null;
    }
    @Override
    public final ExtensionFieldSet getMutableExtensions(Object message) {
        zzzt extendable = (zzzt) message;
        throw null;
    }
    @Override
    public final void clearExtensions(Object message) {
        ExtensionFieldSet extensions = ((zzzt) message).zzb;
        throw null;
    }
    @Override
    public final boolean hasExtensions(zzaaz message) {
        // Messages of any other type are reported as having no extensions at all.
        return message instanceof zzzt;
    }
    @Override
    public final <UT, UB> UB parseUnknownFields(FieldReader reader, Object extension, zzzj registry, ExtensionFieldSet extensions, UB unknownFields, UnknownFieldHandler<UT, UB> handler) throws IOException {
        throw null;
    }

    @Override
    public final void parseMessageSet(FieldReader reader, Object extension, zzzj registry, ExtensionFieldSet extensions) throws IOException {
        throw null;
    }

    @Override
    public final void parseLazyField(zzyu data, Object extension, zzzj registry, ExtensionFieldSet extensions) throws IOException {
        throw null;
    }
}
