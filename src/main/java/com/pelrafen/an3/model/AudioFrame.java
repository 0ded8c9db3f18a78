/*
 * Wraps a reference to the given audio byte array, with private presets of 8000 Hz and one
 * channel.
 */
package com.pelrafen.an3.model;

@SuppressWarnings("unused")
public class AudioFrame {

    private final byte[] audioBytes;

    private int sampleRate = 8000;
    private int channelsCount = 1;

    public AudioFrame(byte[] audioBytes) {
        this.audioBytes = audioBytes;
    }

    public byte[] getAudioBytes() {
        return audioBytes;
    }

}
