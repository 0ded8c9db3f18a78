/*
 * Singleton that supplies schema info only for zzzw subclasses. isSupported tests assignability,
 * and getMessageInfo rejects any other class with IllegalArgumentException.
 */
package unnamed;

import com.google.android.gms.internal.firebase_auth_api.zzzw;

public final class MessageInfoFactory implements MessageInfoProvider {

    public static final MessageInfoFactory INSTANCE = new MessageInfoFactory();

    @Override
    public final boolean isSupported(Class<?> cls) {
        return zzzw.class.isAssignableFrom(cls);
    }

    @Override
    public final MessageSchemaInfo getMessageInfo(Class<?> cls) {
        if (!zzzw.class.isAssignableFrom(cls)) {
            String name = cls.getName();
            throw new IllegalArgumentException(name.length() != 0 ? "Unsupported message type: ".concat(name) : new String("Unsupported message type: "));
        }
        try {
            // The info comes from the object that zzzw.e returns for the class, through zzj(3,
            // null, null).
            return (MessageSchemaInfo) zzzw.e(cls.asSubclass(zzzw.class)).zzj(3, null, null);
        } catch (Exception e) {
            String name2 = cls.getName();
            throw new RuntimeException(name2.length() != 0 ? "Unable to get message info for ".concat(name2) : new String("Unable to get message info for "), e);
        }
    }
}
