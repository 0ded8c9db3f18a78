package com.pelrafen.an3.api.util;

/**
 * Base64 decoding that works off the device too; like android.util.Base64 with flags DEFAULT,
 * line breaks in the input are skipped.
 */
public final class Base64 {
    private Base64() {
    }

    public static byte[] decode(String text, int flags) {
        return java.util.Base64.getMimeDecoder().decode(text);
    }
}
