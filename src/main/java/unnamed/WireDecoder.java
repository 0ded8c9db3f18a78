/*
 * Reads protocol-buffer wire-format fields out of a byte array. Each decoder takes a start
 * position, returns the position just past what it consumed, and puts the decoded value in the
 * shared ParseState holder as intValue, longValue or value. A caller must read the holder before
 * the next decode, because every call overwrites it. The varint readers are the base that the
 * length-prefixed, list, string and unknown-field readers build on, and nested messages are filled
 * in through WireSchema.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzix;
import com.google.android.gms.internal.measurement.zzjx;
import com.google.android.gms.internal.measurement.zzke;
import com.google.android.gms.internal.measurement.zzkf;
import com.google.android.gms.internal.measurement.zzkh;
import com.google.android.gms.internal.measurement.zzmc;
import com.google.android.gms.internal.wearable.zzau;

import java.io.IOException;

public final class WireDecoder {
    /**
     * Reads a varint length and then that many bytes as a zzix. A negative length, or a length
     * beyond the end of the array, throws a zzkh. Length 0 sets zzix.zzb instead of calling zzl.
     */
    public static int decodeBytes(byte[] value, int position, ParseState holder) throws zzkh {
        int newPosition = decodeVarint32(value, position, holder);
        int length = holder.intValue;
        if (length < 0) {
            throw zzkh.b();
        } else if (length > value.length - newPosition) {
            throw zzkh.d();
        } else if (length == 0) {
            holder.value = zzix.zzb;
            return newPosition;
        } else {
            holder.value = zzix.zzl(value, newPosition, length);
            return newPosition + length;
        }
    }

    /**
     * Decodes a group-encoded nested message. A fresh instance made from the schema's default
     * instance is filled by mergeFrom up to the matching end-group tag, made immutable, and stored
     * in holder.value; the position that mergeFrom returns is passed back.
     */
    public static int decodeGroupField(WireSchema schema, byte[] data, int position, int limit, int endGroupTag, ParseState holder) throws IOException {
        WireMessageSchema messageSchema = (WireMessageSchema) schema;
        Object newInstance = ((zzjx) messageSchema.defaultInstance).zzl(4, null, null);
        int mergeFrom = messageSchema.mergeFrom(newInstance, data, position, limit, endGroupTag, holder);
        messageSchema.makeImmutable(newInstance);
        holder.value = newInstance;
        return mergeFrom;
    }

    /**
     * Little-endian, with the byte at position as the lowest, so bytes 01 00 00 00 give 1. Needs
     * four bytes from position; otherwise an ArrayIndexOutOfBoundsException is thrown.
     */
    public static int decodeFixed32(byte[] data, int position) {
        return (data[position] & 0xff) | ((data[position + 1] & 0xff) << 8) | ((data[position + 2] & 0xff) << 16) | ((data[position + 3] & 0xff) << 24);
    }

    /**
     * Same little-endian order over eight bytes; masking with 0xffL keeps sign extension out of
     * the higher bits.
     */
    public static long decodeFixed64(byte[] data, int position) {
        return (data[position] & 0xffL) | ((data[position + 1] & 0xffL) << 8) | ((data[position + 2] & 0xffL) << 16) | ((data[position + 3] & 0xffL) << 24) | ((data[position + 4] & 0xffL) << 32) | ((data[position + 5] & 0xffL) << 40) | ((data[position + 6] & 0xffL) << 48) | ((data[position + 7] & 0xffL) << 56);
    }

    /**
     * Reads one message, then keeps reading while the next tag equals tag, so consecutive repeated
     * entries land in list.
     */
    public static int decodeMessageList(WireSchema schema, int tag, byte[] data, int position, int limit, zzke list, ParseState holder) throws IOException {
        int next = decodeMessageField(schema, data, position, limit, holder);
        list.add(holder.value);
        while (next < limit) {
            int nextTag = decodeVarint32(data, next, holder);
            // On a different tag the loop stops and returns next, the position before that tag, so
            // the caller reads the tag again.
            if (tag != holder.intValue) {
                break;
            }
            next = decodeMessageField(schema, data, nextTag, limit, holder);
            list.add(holder.value);
        }
        return next;
    }

    /**
     * The length prefix is read inline. A single non-negative byte is the whole length; a negative
     * byte means more varint bytes follow, and the slow path finishes reading them.
     */
    public static int decodeMessageField(WireSchema schema, byte[] data, int position, int limit, ParseState holder) throws IOException {
        int next = position + 1;
        int length = data[position];
        if (length < 0) {
            int afterLength = decodeVarint32Slow(length, data, next, holder);
            length = holder.intValue;
            next = afterLength;
        }
        // The length must be non-negative and fit before limit; otherwise a zzkh is thrown.
        if (length < 0 || length > limit - next) {
            throw zzkh.d();
        }
        Object newInstance = schema.newInstance();
        // The nested message is parsed only within next to end, and end is returned whatever
        // position mergeFrom stops at.
        int end = next + length;
        schema.mergeFrom(newInstance, data, next, end, holder);
        schema.makeImmutable(newInstance);
        holder.value = newInstance;
        return end;
    }

    /**
     * Packed repeated varints: a byte-length prefix followed by values until that length is used
     * up. For example, 03 01 96 01 gives length 3 and the values 1 and 150.
     */
    public static int decodePackedVarints(byte[] data, int position, zzke list, ParseState holder) throws IOException {
        WireIntList intList = (WireIntList) list;
        int next = decodeVarint32(data, position, holder);
        int end = holder.intValue + next;
        while (next < end) {
            next = decodeVarint32(data, next, holder);
            intList.add(holder.intValue);
        }
        // A varint that runs past end leaves next beyond it, which is rejected.
        if (next == end) {
            return next;
        }
        throw zzkh.d();
    }

    /**
     * Decodes a length-prefixed string with the charset in zzkf.a. A negative length throws, and
     * length zero gives the empty string.
     */
    public static int decodeStringField(byte[] data, int position, ParseState holder) throws zzkh {
        int newPosition = decodeVarint32(data, position, holder);
        int length = holder.intValue;
        if (length < 0) {
            throw zzkh.b();
        } else if (length == 0) {
            holder.value = "";
            return newPosition;
        } else {
            holder.value = new String(data, newPosition, length, zzkf.a);
            return newPosition + length;
        }
    }

    /**
     * UTF-8 string decoder that validates as it goes. It throws the exception built by zzkh.a() on
     * any malformed or truncated sequence.
     */
    public static int decodeStringUtf8(byte[] data, int position, ParseState holder) throws zzkh {
        int newPosition = decodeVarint32(data, position, holder);
        int length = holder.intValue;
        if (length < 0) {
            throw zzkh.b();
        } else if (length == 0) {
            holder.value = "";
            return newPosition;
        } else {
            SupertypeNeighbors supertypeNeighbors = Utf8Tables.table;
            int length2 = data.length;
            // OR-ing the start, the length and the bytes left after the string gives a negative
            // result if any one of them is negative, so one test catches all three out-of-range
            // cases.
            if ((newPosition | length | (length2 - newPosition - length)) < 0) {
                throw new ArrayIndexOutOfBoundsException(String.format("buffer length=%d, index=%d, size=%d", new Object[]{Integer.valueOf(length2), Integer.valueOf(newPosition), Integer.valueOf(length)}));
            }
            int limit = newPosition + length;
            // One char per byte is enough: one to three bytes yield one char, and four bytes yield
            // two.
            char[] chars = new char[length];
            int count = 0;
            // Fast path for a leading ASCII run
            while (newPosition < limit) {
                // Copies a leading ASCII run straight into chars before the general loop starts.
                byte current = data[newPosition];
                if (!Utf8Checks.isAscii(current)) {
                    break;
                }
                newPosition++;
                chars[count] = (char) current;
                count++;
            }
            // Each pass decodes one sequence by its lead byte. An ASCII byte also drains the ASCII
            // run that follows and re-enters the outer loop at the next non-ASCII byte.
            outer:
            while (newPosition < limit) {
                int next = newPosition + 1;
                byte first = data[newPosition];
                if (Utf8Checks.isAscii(first)) {
                    chars[count] = (char) first;
                    count++;
                    newPosition = next;
                    while (newPosition < limit) {
                        byte current = data[newPosition];
                        if (!Utf8Checks.isAscii(current)) {
                            continue outer;
                        }
                        newPosition++;
                        chars[count] = (char) current;
                        count++;
                    }
                    continue;
                }
                // Lead bytes below 0xE0 take the two-byte path. Those below 0xC2 (-62) are either
                // continuation bytes or overlong forms, and the check below rejects them.
                if (first < -32) {
                    // Two-byte sequence
                    if (next >= limit) {
                        throw zzkh.a();
                    }
                    newPosition = next + 1;
                    byte second = data[next];
                    if (first < -62 || Utf8Checks.isNotContinuation(second)) {
                        throw zzkh.a();
                    }
                    // Takes five payload bits from the lead byte and six from the continuation
                    // byte, so C3 A9 gives (0x03 << 6) | 0x29 = 0xE9.
                    chars[count] = (char) (((first & 0x1f) << 6) | (second & 0x3f));
                    count++;
                    continue;
                }
                // Lead bytes 0xE0 to 0xEF start three bytes. After E0, a second byte below 0xA0
                // would be overlong; after ED, a second byte of 0xA0 or more would encode a
                // surrogate. Both cases are rejected.
                if (first < -16) {
                    // Three-byte sequence
                    if (next >= limit - 1) {
                        throw zzkh.a();
                    }
                    newPosition = next + 2;
                    byte second = data[next];
                    byte third = data[next + 1];
                    if (Utf8Checks.isNotContinuation(second)
                            || (first == -32 && second < -96)
                            || (first == -19 && second >= -96)
                            || Utf8Checks.isNotContinuation(third)) {
                        throw zzkh.a();
                    }
                    chars[count] = (char) (((first & 0xf) << 12) | ((second & 0x3f) << 6) | (third & 0x3f));
                    count++;
                    continue;
                }
                // Four-byte sequence, written as a surrogate pair
                if (next >= limit - 2) {
                    throw zzkh.a();
                }
                newPosition = next + 3;
                byte second = data[next];
                byte third = data[next + 1];
                byte fourth = data[next + 2];
                // Besides the continuation checks, the arithmetic on second and first rejects lead
                // and second-byte combinations outside the valid four-byte range.
                if (Utf8Checks.isNotContinuation(second) || ((second + 112 + (first << 28)) >> 30) != 0 || Utf8Checks.isNotContinuation(third) || Utf8Checks.isNotContinuation(fourth)) {
                    throw zzkh.a();
                }
                int codePoint = ((first & 7) << 18) | ((second & 0x3f) << 12) | ((third & 0x3f) << 6) | (fourth & 0x3f);
                // Code points above 0xFFFF take two chars. The high surrogate is the top bits plus
                // 55232 (0xD800 minus 0x40), and the low surrogate is the bottom ten bits plus
                // 56320 (0xDC00).
                chars[count] = (char) ((codePoint >>> 10) + 55232);
                chars[count + 1] = (char) ((codePoint & 0x3ff) + 56320);
                count += 2;
            }
            holder.value = new String(chars, 0, count);
            // Returns the end of the string's bytes; every branch above either stops exactly at
            // limit or throws.
            return limit;
        }
    }

    /**
     * Decodes a field with no known schema entry and passes it, with its tag, to unknownFields. It
     * dispatches on the low three bits of tag: 0 is a varint, 1 is eight bytes, 2 is
     * length-delimited, 3 is a group and 5 is four bytes; other wire types throw.
     */
    public static int decodeUnknownField(int tag, byte[] data, int position, int limit, zzmc unknownFields, ParseState holder) throws zzkh {
        // Field number 0 (tag >>> 3) is rejected.
        if (tag >>> 3 != 0) {
            int tagWireType = tag & 7;
            if (tagWireType != 0) {
                if (tagWireType == 1) {
                    unknownFields.b(tag, Long.valueOf(decodeFixed64(data, position)));
                    return position + 8;
                } else if (tagWireType != 2) {
                    if (tagWireType != 3) {
                        if (tagWireType == 5) {
                            unknownFields.b(tag, Integer.valueOf(decodeFixed32(data, position)));
                            return position + 4;
                        }
                        throw new zzkh("Protocol message contained an invalid tag (zero).");
                    }
                    // The end-group tag has the same field number with wire type 4, so tag 11
                    // (field 1, group) expects 12.
                    int endGroupTag = (tag & -8) | 4;
                    zzmc group = zzmc.a();
                    int groupTag = 0;
                    // Nested fields are decoded recursively into the zzmc from zzmc.a() until the
                    // end-group tag or limit is reached. Reaching limit without that tag throws.
                    while (true) {
                        if (position >= limit) {
                            break;
                        }
                        position = decodeVarint32(data, position, holder);
                        groupTag = holder.intValue;
                        if (groupTag == endGroupTag) {
                            break;
                        }
                        position = decodeUnknownField(groupTag, data, position, limit, group, holder);
                    }
                    if (position <= limit && groupTag == endGroupTag) {
                        unknownFields.b(tag, group);
                        return position;
                    }
                    throw zzkh.c();
                } else {
                    // Same length checks as decodeBytes; the bytes are passed on as a zzix.
                    int newPosition = decodeVarint32(data, position, holder);
                    int length = holder.intValue;
                    if (length < 0) {
                        throw zzkh.b();
                    } else if (length <= data.length - newPosition) {
                        if (length == 0) {
                            unknownFields.b(tag, zzix.zzb);
                        } else {
                            unknownFields.b(tag, zzix.zzl(data, newPosition, length));
                        }
                        return newPosition + length;
                    } else {
                        throw zzkh.d();
                    }
                }
            } else {
                // Wire type 0 is read as a 64-bit varint so that any value fits.
                int newPosition2 = decodeVarint64(data, position, holder);
                unknownFields.b(tag, Long.valueOf(holder.longValue));
                return newPosition2;
            }
        } else {
            throw new zzkh("Protocol message contained an invalid tag (zero).");
        }
    }

    /**
     * Single-byte fast path: a non-negative byte has no continuation bit and is the whole value.
     */
    public static int decodeVarint32(byte[] value, int position, ParseState holder) {
        int position2 = position + 1;
        byte b = value[position];
        if (b >= 0) {
            holder.intValue = b;
            return position2;
        }
        return decodeVarint32Slow(b, value, position2, holder);
    }

    /**
     * value is the first byte, already read. Each following byte adds seven bits until one arrives
     * without the high bit; for example, AC 02 gives 44 | (2 << 7) = 300.
     */
    public static int decodeVarint32Slow(int value, byte[] data, int position, ParseState holder) {
        int low7 = value & 127;
        int afterSecond = position + 1;
        byte second = data[position];
        if (second >= 0) {
            holder.intValue = low7 | (second << 7);
            return afterSecond;
        }
        int low14 = low7 | ((second & Byte.MAX_VALUE) << 7);
        int afterThird = afterSecond + 1;
        byte third = data[afterSecond];
        if (third >= 0) {
            holder.intValue = low14 | (third << 14);
            return afterThird;
        }
        int low21 = low14 | ((third & Byte.MAX_VALUE) << 14);
        int afterFourth = afterThird + 1;
        byte fourth = data[afterThird];
        if (fourth >= 0) {
            holder.intValue = low21 | (fourth << 21);
            return afterFourth;
        }
        int low28 = low21 | ((fourth & Byte.MAX_VALUE) << 21);
        int afterFifth = afterFourth + 1;
        byte fifth = data[afterFourth];
        if (fifth >= 0) {
            // Bits of the fifth byte that land above bit 31 are lost in the shift.
            holder.intValue = low28 | (fifth << 28);
            return afterFifth;
        }
        int result = low28 | ((fifth & Byte.MAX_VALUE) << 28);
        // Skip the remaining bytes of an over-long varint
        while (true) {
            // Varints longer than five bytes, such as a negative int sent as ten bytes, keep the
            // low 32 bits and skip the rest up to the final byte.
            int afterByte = afterFifth + 1;
            if (data[afterFifth] >= 0) {
                holder.intValue = result;
                return afterByte;
            }
            afterFifth = afterByte;
        }
    }

    /**
     * Non-packed repeated varints: one value per tag occurrence. Reading stops at the first
     * different tag and returns the position before it.
     */
    public static int decodeVarint32List(int tag, byte[] data, int position, int limit, zzke list, ParseState holder) {
        WireIntList intList = (WireIntList) list;
        int next = decodeVarint32(data, position, holder);
        intList.add(holder.intValue);
        while (next < limit) {
            int nextTag = decodeVarint32(data, next, holder);
            if (tag != holder.intValue) {
                break;
            }
            next = decodeVarint32(data, nextTag, holder);
            intList.add(holder.intValue);
        }
        return next;
    }

    /**
     * Same seven-bits-per-byte scheme in 64 bits; shift grows by 7 for each continuation byte,
     * with no cap on the number of bytes read.
     */
    public static int decodeVarint64(byte[] data, int position, ParseState holder) {
        int next = position + 1;
        long first = (long) data[position];
        if (first >= 0) {
            holder.longValue = first;
            return next;
        }
        int afterByte = next + 1;
        byte current = data[next];
        long low = first & 127;
        int shift = 7;
        while (true) {
            long result = low | (((long) (current & Byte.MAX_VALUE)) << shift);
            if (current >= 0) {
                holder.longValue = result;
                return afterByte;
            }
            byte following = data[afterByte];
            shift += 7;
            low = result;
            current = following;
            afterByte++;
        }
    }

    /**
     * Escapes bytes for display as a quoted literal. Quotes, apostrophes and backslashes get a
     * backslash, common control bytes use C escapes, printable ASCII stays as it is, and every
     * other byte becomes a three-digit octal escape.
     */
    public static String toEscapedString(zzau value) {
        StringBuilder sb = new StringBuilder(value.zzc());
        for (int i = 0; i < value.zzc(); i++) {
            byte current = value.zza(i);
            if (current != 34) {
                if (current != 39) {
                    if (current != 92) {
                        switch (current) {
                            case 7:
                                sb.append("\\a");
                                break;
                            case 8:
                                sb.append("\\b");
                                break;
                            case 9:
                                sb.append("\\t");
                                break;
                            case 10:
                                sb.append("\\n");
                                break;
                            case 11:
                                sb.append("\\v");
                                break;
                            case 12:
                                sb.append("\\f");
                                break;
                            case 13:
                                sb.append("\\r");
                                break;
                            default:
                                if (current >= 32 && current <= 126) {
                                    sb.append((char) current);
                                    break;
                                } else {
                                    // Writes three octal digits, each plus 48 ('0'), so byte 0x80
                                    // gives \200 and 0x01 gives \001. The top digit is masked to
                                    // two bits, so negative bytes, after sign extension, still
                                    // give a digit from 0 to 3.
                                    sb.append('\\');
                                    sb.append((char) (((current >>> 6) & 3) + 48));
                                    sb.append((char) (((current >>> 3) & 7) + 48));
                                    sb.append((char) ((current & 7) + 48));
                                    break;
                                }
                        }
                    } else {
                        sb.append("\\\\");
                    }
                } else {
                    sb.append("\\'");
                }
            } else {
                sb.append("\\\"");
            }
        }
        return sb.toString();
    }
}
