/*
 * Splits a stream of header blocks, each followed by a JPEG image, into VideoFrame objects.
 * readVideoFrame sizes the header by scanning for the JPEG start bytes, parses it for the length
 * and time, then rewinds and reads the image.
 */
package com.pelrafen.an3.api.util;

import com.pelrafen.an3.model.VideoFrame;
import com.pelrafen.an3.model.intellect.IntellectDateTime;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.Properties;

public class MultipartInputStream extends DataInputStream {

	private static final int BUFFER_SIZE = 400100;
	public final byte[] JPEG_START_MARKER = {(byte) 0xff, (byte) 0xd8};
	public final byte[] JPEG_END_MARKER = {(byte) 0xff, (byte) 0xd9};
	public int contentLength = -1;
	public String xTime = "";

	public MultipartInputStream(InputStream inputStream) {
		// The buffer matches the mark limit, so reset can rewind over a whole frame.
		super(new BufferedInputStream(inputStream, BUFFER_SIZE));
	}

	/**
	 * Consumes bytes through the marker and returns how many that took, marker included, e.g. "ab"
	 * then FF D8 gives 4; -1 after BUFFER_SIZE bytes without a match.
	 */
	public final int findMarker(DataInputStream inputStream, byte[] marker) throws IOException {
        int k = 0;
        for (int i = 0; i < BUFFER_SIZE; i++) {
        	byte myByte = (byte)inputStream.readUnsignedByte();

        	if (myByte == marker[k]) {
        		k++;
            } else {
            	k=0;
            }

            if (k == marker.length) {
            	return ++i;
            }
        }

        return -1;
    }

	public VideoFrame readVideoFrame() throws IOException {
		this.mark(BUFFER_SIZE);

		int marker = findMarker(this, JPEG_START_MARKER);
		// Header size is the bytes before the marker: 4 - 2 = 2 in that example.
		int headerSize = marker < 0 ? - 1 : marker - JPEG_START_MARKER.length;

		reset();
		byte[] headerBuf = new byte[headerSize];
		this.readFully(headerBuf);

		try {
			ByteArrayInputStream inputStream = new ByteArrayInputStream(headerBuf);

			Properties properties = new Properties();
			// Properties accepts "Name: value" lines, so the headers load directly.
			properties.load(inputStream);
			contentLength = Integer.parseInt(properties.getProperty("Content-Length"));

			inputStream = new ByteArrayInputStream(headerBuf);

			properties = new Properties();
			properties.load(inputStream);
			xTime = properties.getProperty("X-Time");
		} catch (NumberFormatException e) {
			// Without a numeric Content-Length, the image is counted from its start through the
			// end marker.
			contentLength = findMarker(this, JPEG_END_MARKER);
		}

		reset();
		byte[] imageBuffer = new byte[contentLength];
		this.skipBytes(headerSize);
		this.readFully(imageBuffer);

		IntellectDateTime time = null;
		try {
			time = new IntellectDateTime(xTime);
		} catch (ParseException | NullPointerException e) {
			e.printStackTrace();
		}

		// A frame whose time header is missing or can't be parsed gets timestamp 0, as in IntellectVideo.
		return new VideoFrame(time != null ? time.getDateUtc() : 0, imageBuffer);
	}
}
