/*
 * Video access for one Intellect camera through the archive API: live view, archive playback in
 * either direction, single frames and a polled snapshot stream. Multipart responses are turned
 * into frames by mapper objects bound to this instance. The helpers getFrameTime and
 * parseSubtitles read a frame's X-Time and X-Subtitles headers. Every stream subscribes on the io
 * scheduler, and no extended video controls are offered.
 */
package com.pelrafen.an3.api.intellect;

import com.annimon.stream.Optional;
import com.pelrafen.an3.api.common.ClientApi;
import com.pelrafen.an3.api.util.Base64;
import com.pelrafen.an3.api.util.MultipartFrame;
import com.pelrafen.an3.model.VideoFrame;
import com.pelrafen.an3.model.intellect.IntellectDateTime;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import unnamed.EntityPredicate;
import unnamed.FramesMapper;
import unnamed.ImageTypeFilter;
import unnamed.MultiActionMapper;
import unnamed.LiveFrameMapper;
import unnamed.ResponseTransformer;
import unnamed.SnapshotMapper;
import unnamed.TimestampFrameMapper;

public class IntellectVideo implements ClientApi.Video {
    public final IntellectApi.Archive archive;
    public final String cameraId;

    public IntellectVideo(IntellectApi.Archive archive, String cameraId) {
        this.archive = archive;
        this.cameraId = cameraId;
    }

    /**
     * Converts the X-Time header to a UTC timestamp through IntellectDateTime.
     */
    public final long getFrameTime(MultipartFrame frame) {
        String headerTime = frame.headers.get("X-Time");
        long timeStamp;

        try {
            IntellectDateTime idt = new IntellectDateTime(headerTime);
            timeStamp = idt.getDateUtc();
        } catch (ParseException | NullPointerException e) {
            e.printStackTrace();
            // If the time header is missing or cannot be parsed, the frame gets timestamp 0 rather
            // than failing the stream.
            timeStamp = 0;
        }

        return timeStamp;
    }

    /**
     * Collects each header whose name starts with X-Subtitles. The rest of the name becomes an
     * integer key, and the Base64 value is decoded as UTF-8; e.g. X-Subtitles2 gives key 2. A
     * non-numeric suffix throws NumberFormatException, which is not caught here.
     */
    public final Map<Integer, String> parseSubtitles(MultipartFrame frame) {
        Map<Integer, String> subtitlesList = new HashMap<>();
        for (String headerName : frame.headers.names()) {
            if (headerName.startsWith("X-Subtitles")) {
                try {
                    Integer subtitleId = Integer.parseInt(headerName.replace("X-Subtitles", ""));
                    String subtitle = new String(Base64.decode(frame.headers.get(headerName), 0), "UTF-8");
                    subtitlesList.put(subtitleId, subtitle);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }

        return subtitlesList;
    }

    @Override
    public Observable<VideoFrame> archive(int streamId, long timestamp, double speed, float fps, String outputFormat, String speedPrecision) {
        // A positive speed plays forward from timestamp toward DistantFuture; zero or a negative
        // speed plays in reverse toward DistantPast. A streamId of 0 is passed as null, and fps is
        // rounded to the nearest integer, e.g. 12.5 becomes 13.
        return (speed > 0
                ? archive.play(cameraId,
                new IntellectDateTime(timestamp),
                IntellectDateTime.DistantFuture,
                streamId != 0 ? streamId : null,
                speed,
                Math.round(fps))
                : archive.playReverse(cameraId,
                new IntellectDateTime(timestamp),
                IntellectDateTime.DistantPast,
                streamId != 0 ? streamId : null,
                speed,
                Math.round(fps)))
                .flatMap(new LiveFrameMapper(this, 0))
                .filter(EntityPredicate.isImageFrame)
                .map((io.reactivex.rxjava3.functions.Function) new FramesMapper(this, 2))
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Single<VideoFrame> frame(int streamId, long timestamp, String outputFormat) {
        // Requests the frame at the given timestamp and maps the response with that same requested
        // timestamp.
        return archive.frame(cameraId, new IntellectDateTime(timestamp))
                .map(new TimestampFrameMapper(timestamp))
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<VideoFrame> live(int streamId, float fps, String outputFormat) {
        // fps is rounded to the nearest integer, and parts that are not images are dropped before
        // mapping.
        return archive.live(cameraId, streamId, Math.round(fps))
                .flatMap(new LiveFrameMapper(this, 0))
                .filter(ImageTypeFilter.INSTANCE)
                .map((io.reactivex.rxjava3.functions.Function) new MultiActionMapper(this, 1))
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<VideoFrame> snapshotStream(int streamId, float fps) {
        // Emits one snapshot first, and concat subscribes to the polling only after that source
        // completes. Polling then repeats every 1000 / fps milliseconds, truncated; e.g. fps 4
        // gives 250 ms and fps 3 gives 333 ms.
        return Observable.concat(
                archive.snapshot(cameraId, streamId)
                        .flatMap(ResponseTransformer.videoFrameMapper),
                Observable.interval((int) (1000 / fps), TimeUnit.MILLISECONDS)
                        .flatMap(new SnapshotMapper(this, streamId))
                        .flatMap(ResponseTransformer.videoFrameMapper))
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Optional<VideoExt> videoExt() {
        return Optional.empty();
    }
}
