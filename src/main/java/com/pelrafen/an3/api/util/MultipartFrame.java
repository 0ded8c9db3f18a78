/*
 * Holds one part of a multipart stream: its content type, its headers and its body bytes in an
 * okio Buffer.
 */
package com.pelrafen.an3.api.util;

import okhttp3.Headers;
import okhttp3.MediaType;

import okio.Buffer;

public class MultipartFrame {

    public MediaType contentType;
    public Headers headers;
    public Buffer data;

    public MultipartFrame(MediaType contentType, Headers headers, Buffer data) {
        this.contentType = contentType;
        this.data = data;
        this.headers = headers;
    }
}
