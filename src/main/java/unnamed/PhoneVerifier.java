/*
 * Contract for starting phone-number verification that reports progress through PhoneAuthProvider
 * callbacks.
 */
package unnamed;

import com.google.firebase.auth.PhoneAuthProvider;

public interface PhoneVerifier {

    void verifyPhoneNumber(PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks, Object... args);
}
