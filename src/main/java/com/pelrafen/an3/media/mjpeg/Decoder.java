/*
 * Turns MJPEG frames into bitmap frames by decoding each frame's JPEG bytes with BitmapFactory and
 * keeping its timestamp and subtitles. Decoding runs either at once or lazily inside an RxJava
 * Single. Two fixed-size queues of ten frames each are defined, one for encoded frames and one for
 * decoded frames.
 */
package com.pelrafen.an3.media.mjpeg;

import android.graphics.BitmapFactory;

import com.pelrafen.an3.model.VideoFrame;

import io.reactivex.rxjava3.core.Single;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class Decoder {

    public static class EncodedQueue {

        public static final int MAX_FRAMES = 10;

        /**
         * ArrayBlockingQueue has a fixed capacity of MAX_FRAMES. When it is full, put blocks and
         * offer returns false.
         */
        public BlockingQueue<VideoFrame> frames = new ArrayBlockingQueue<>(MAX_FRAMES);

        public BlockingQueue<VideoFrame> getFrames() {
            return frames;
        }

    }

    public static class DecodedQueue {

        public static final int MAX_FRAMES = 10;

        public BlockingQueue<BitmapVideoFrame> frames = new ArrayBlockingQueue<>(MAX_FRAMES);

        public BlockingQueue<BitmapVideoFrame> getFrames() {
            return frames;
        }

    }

    /**
     * Defer postpones decoding until subscription, and each subscriber decodes again. An
     * IOException from the sync call is delivered as the Single's error.
     */
    public static Single<BitmapVideoFrame> decodeMjpeg(VideoFrame videoFrame) {
        return Single.defer(() -> {
            return Single.just(decodeMjpegSync(videoFrame));
        });
    }

    public static BitmapVideoFrame decodeMjpegSync(VideoFrame videoFrame) throws IOException {
        // The timestamp and subtitles are carried over unchanged; BitmapFactory returns a null
        // bitmap for bytes it cannot decode.
        BitmapVideoFrame frame = new BitmapVideoFrame(
                videoFrame.getDateUtc(),
                BitmapFactory.decodeStream(new ByteArrayInputStream(videoFrame.getImageBytes())));
        if (videoFrame.getSubtitles() != null) frame.setSubtitles(videoFrame.getSubtitles());
        return frame;
    }

}
