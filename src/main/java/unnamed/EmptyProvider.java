/*
 * Singleton Provider whose get() always returns null, so callers never receive an instance.
 */
package unnamed;

import com.google.firebase.inject.Provider;

public final class EmptyProvider implements Provider {

    public static final EmptyProvider INSTANCE = new EmptyProvider();

    @Override
    public final Object get() {
        int flag = ProviderDefaults.flag;
        return null;
    }
}
