/*
 * Sends a byte array as an OkHttp request body labelled 16-bit linear PCM at 8000 Hz, one channel.
 * The declared length equals the array length, and writeTo writes the whole array each time it is
 * called.
 */
package com.pelrafen.an3.model;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

public class AudioTypedOutput extends RequestBody {

    private final byte[] audioBytes;

    public AudioTypedOutput(byte[] audioBytes) {
        super();
        this.audioBytes = audioBytes;
    }

    @Override
    public long contentLength() throws IOException {
        int audioBytesLength = audioBytes.length;
        return audioBytesLength;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse("audio/L16;rate=8000;channels=1");
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        sink.write(audioBytes);
    }

}
