/*
 * Wraps a ResponseBody so that reads go through a ProgressForwardingSource built with this body,
 * which exposes progressListener. Length and content type come unchanged from the wrapped body.
 * source() builds the buffered source once and returns that same instance on later calls, so every
 * reader shares one buffer.
 */
package com.pelrafen.an3.api.util;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.BufferedSource;
import okio.Okio;

import unnamed.ProgressForwardingSource;

public class ProgressResponseBody extends ResponseBody {

    public final ResponseBody responseBody;
    public final DownloadingProgressListener progressListener;
    public BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody responseBody, DownloadingProgressListener progressListener) {
        this.responseBody = responseBody;
        this.progressListener = progressListener;
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public BufferedSource source() {
        // Built lazily so the wrapped source is opened only when the body is read.
        if (bufferedSource == null) {
            BufferedSource sourceSource = responseBody.source();
            bufferedSource = Okio.buffer(new ProgressForwardingSource(this, sourceSource));
        }

        return bufferedSource;
    }
}
