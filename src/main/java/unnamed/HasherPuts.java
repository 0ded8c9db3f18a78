/*
 * Static helpers that each forward one value to the matching suffixed put method of a Guava
 * Hasher. Each returns what that method returns, typed as a PrimitiveSink. Every method is a
 * single delegation with no checks of its own.
 */
package unnamed;

import com.google.common.hash.Hasher;
import com.google.common.hash.PrimitiveSink;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public final class HasherPuts {

  public static PrimitiveSink putBoolean(Hasher hasher, boolean value) {
    return hasher.putBoolean_2(value);
  }

  public static PrimitiveSink putByte(Hasher hasher, byte value) {
    return hasher.putByte_2(value);
  }

  public static PrimitiveSink putByteBuffer(Hasher hasher, ByteBuffer value) {
    return hasher.putBytes_4(value);
  }

  public static PrimitiveSink putBytes(Hasher hasher, byte[] value) {
    return hasher.putBytes_2(value);
  }

  /**
   * offset and length are passed through unchanged; any range checking is left to the Hasher.
   */
  public static PrimitiveSink putBytesRange(Hasher hasher, byte[] value, int offset, int length) {
    return hasher.putBytes_3(value, offset, length);
  }

  public static PrimitiveSink putChar(Hasher hasher, char value) {
    return hasher.putChar_2(value);
  }

  public static PrimitiveSink putDouble(Hasher hasher, double value) {
    return hasher.putDouble_2(value);
  }

  public static PrimitiveSink putFloat(Hasher hasher, float value) {
    return hasher.putFloat_2(value);
  }

  public static PrimitiveSink putInt(Hasher hasher, int value) {
    return hasher.putInt_2(value);
  }

  public static PrimitiveSink putLong(Hasher hasher, long value) {
    return hasher.putLong_2(value);
  }

  public static PrimitiveSink putShort(Hasher hasher, short value) {
    return hasher.putShort_2(value);
  }

  /**
   * Differs from putUnencodedChars below by passing an explicit charset along with the characters.
   */
  public static PrimitiveSink putString(Hasher hasher, CharSequence charSequence, Charset charset) {
    return hasher.putString_2(charSequence, charset);
  }

  public static PrimitiveSink putUnencodedChars(Hasher hasher, CharSequence charSequence) {
    return hasher.putUnencodedChars_2(charSequence);
  }

}
