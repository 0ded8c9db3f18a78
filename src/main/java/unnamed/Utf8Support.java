package unnamed;

import com.google.android.gms.internal.vision.zzha;
import com.google.android.gms.internal.vision.zzje;
import com.google.android.gms.internal.vision.zzjh;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class Utf8Support implements ByteArrayCopier, zzjh {
    public static String getString2(String key) {
        return formatMessage(key, null);
    }

    public static String getFormattedString(String key, Object object) {
        return formatMessage(key, new Object[] {object});
    }

    /**
     * <p> Formats the message stored under the specified key with {@link MessageFormat}.
     *
     * @param key  The message key.
     * @param args An array of arguments for the message or null.
     * @return Returns the formatted message.
     */
    public static String formatMessage(String key, Object[] args) {
        // Uses a bundle named after this class. A missing bundle or key throws
        // MissingResourceException.
        return MessageFormat.format(ResourceBundle.getBundle(Utf8Support.class.getName()).getString(key), args);
    }

    // Packs a lead byte and one continuation byte, or -1 if they cannot begin a valid sequence.
    public static int combine2 (int lead, int trail) {
        // Bytes are signed. -12 is 0xF4, the highest valid lead byte, and -65 is 0xBF, the highest
        // continuation byte.
        if (lead <= -12 && trail <= -65) {
            // Lead in the low byte, trail above it. For example, -31 and -128 give 32737. The
            // result is never 0 or -1.
            return lead ^ (trail << 8);
        } else {
            return -1;
        }
    }

    // Packs a lead byte and two continuation bytes, or -1 if they cannot begin a valid sequence.
    public static int combine3 (int lead, int trail, int trail2) {
        if (lead <= -12 && trail <= -65 && trail2 <= -65) {
            return lead ^ (trail << 8) ^ (trail2 << 16);
        } else {
            return -1;
        }
    }

    // Describes an incomplete sequence at the end of the input whose lead byte is at pos - 1.
    public static int incompleteStateAt (byte[] bytes, int pos, int limit) {
        // Requires pos >= 1 and limit - pos from 0 to 2. Any other span throws AssertionError.
        final byte head = bytes[pos-1];
        switch (limit - pos) {
            case 0:
                // A lead above -12 (0xF4) cannot start any sequence.
                return head > -12 ? -1 : head;
            case 1:
                return combine2(head, bytes[pos]);
            case 2:
                return combine3(head, bytes[pos], bytes[pos+1]);
            default:
                throw new AssertionError();
        }
    }

    public static boolean isNullOrBlank(String str) {
        // trim strips characters up to U+0020, so whitespace-only strings count as blank.
        return str == null || str.trim().isEmpty();
    }

    public static boolean isValidUtf8(byte[] bytes, int pos, int limit) {
        return validateUtf8(bytes, pos, limit) == 0;
    }

    /**
     * Validates whether the given byte range is well-formed UTF-8.
     *
     * @param data The data to validate.
     * @param off The offset in the data at which to start. (inclusive)
     * @param len The end index of the data to validate.
     * @return {@code 0} if valid, {@code -1} if malformed, otherwise a state describing an
     *         incomplete sequence at the end.
     */
    public static int validateUtf8 (byte[] data, int off, int len) {
        // skip leading ASCII
        while (off < len && data[off] >= 0) {
            off++;
        }

        while (off < len) {
            int lead = data[off++];
            if (lead < 0) {
                if (lead < -32) {
                    // two-byte form
                    if (off >= len) {
                        return lead;
                    }
                    // Leads below -62 (0xC2) are overlong forms or stray continuation bytes.
                    if (lead < -62 || data[off++] > -65) {
                        return -1;
                    }
                } else if (lead < -16) {
                    // three-byte form
                    if (off >= len - 1) {
                        return incompleteStateAt(data, off, len);
                    }
                    byte second = data[off++];
                    // -96 is 0xA0. After 0xE0 the second byte must be at least 0xA0 to avoid
                    // overlongs, and after 0xED below it to avoid surrogates.
                    if (second > -65
                            || (lead == -32 && second < -96)
                            || (lead == -19 && second >= -96)
                            || data[off++] > -65) {
                        return -1;
                    }
                } else {
                    // four-byte form
                    if (off >= len - 2) {
                        return incompleteStateAt(data, off, len);
                    }
                    int second = data[off++];
                    if (second > -65
                            || (lead << 28) + (second + 112) >> 30 != 0
                            || data[off++] > -65
                            || data[off++] > -65) {
                        return -1;
                    }
                }
            }
        }

        // 0 means the whole range decoded without a partial tail.
        return 0;
    }

    public Utf8Support () {}

    public Utf8Support (AccessMarker marker) {}

    @Override
    public byte[] copyOfRange(final byte[] input, final int offset, final int length) {
        final byte[] copy = new byte[length];
        // Throws if offset + length exceeds the input. A negative length fails when the array is
        // allocated.
        System.arraycopy(input, offset, copy, 0, length);
        return copy;
    }

    @Override
    public zzje zza(final int wireType) {
        return zzha.zza(wireType);
    }
}
