/*
 * Declares a concrete subclass of zzp that adds no members of its own.
 */
package unnamed;

import com.google.android.gms.internal.firebase_auth_api.zzp;

public class AuthRequestHolder extends zzp { }
