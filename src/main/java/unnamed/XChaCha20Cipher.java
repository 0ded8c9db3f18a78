/*
 * Builds the 16-word ChaCha20 block state for the extended-nonce XChaCha20 variant. A subkey is
 * derived from the base key and the first four nonce words. The last two nonce words then go into
 * the final state beside the block counter. Nonces are six 32-bit words, which matches the 24
 * bytes that nonceLength reports.
 */
package unnamed;

import java.security.InvalidKeyException;
import java.util.Arrays;

public final class XChaCha20Cipher
        extends ChaCha20Base {

    public XChaCha20Cipher(final byte[] key, final int nonce) throws InvalidKeyException {
        super(key, nonce);
    }

    @Override
    public final int[] buildState(final int[] nonce, final int counter) {
        // Any other nonce length is rejected; for example, a three-word nonce is reported as a
        // 96-bit nonce.
        if (nonce.length != 6) {
            throw new IllegalArgumentException(String.format("XChaCha20 uses 192-bit nonces, but got a %d-bit nonce", nonce.length * 32));
        } else {
            int[] state = new int[16];
            int[] oldState = this.key;
            int[] hchacha20State = new int[16];
            // Derive a subkey from the key and the first four nonce words.
            isaveFromStreamMode0(hchacha20State, oldState);
            hchacha20State[12] = nonce[0];
            hchacha20State[13] = nonce[1];
            hchacha20State[14] = nonce[2];
            hchacha20State[15] = nonce[3];
            finalRound(hchacha20State);
            // Moves words 12 to 15 into slots 4 to 7, so the first eight words hold words 0 to 3
            // and 12 to 15 of the transformed block. copyOf keeps those eight words as the subkey.
            System.arraycopy(hchacha20State, 12, hchacha20State, 4, 4);
            isaveFromStreamMode0(state, Arrays.copyOf(hchacha20State, 8));
            // Word 13 is set to zero, so the block counter occupies word 12 alone.
            state[12] = counter;
            state[13] = 0;
            state[14] = nonce[4];
            state[15] = nonce[5];
            return state;
        }
    }

    @Override
    public final int nonceLength() {
        return 24;
    }
}
