/*
 * Provides live, archive, single-frame and snapshot video for one camera through the archive API,
 * turning the responses into VideoFrame streams. archive and frame each create a fresh random
 * session UUID, store it and report it to the video extension before the request. The extension
 * reads archive playback time from a timestamps URL chosen by server version and parsed from text,
 * and it stops a stream by id. Archive and frame requests use streamId, while live uses cameraId.
 */
package com.pelrafen.an3.api.axxonnext;

import com.annimon.stream.Optional;
import com.pelrafen.an3.api.common.ClientApi;
import com.pelrafen.an3.model.Server;
import com.pelrafen.an3.model.VideoFrame;
import com.pelrafen.an3.model.axxonnext.AxxonNextDateTime;
import com.pelrafen.an3.oksse.OkSse;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

import unnamed.ArchiveFrameMapper;
import unnamed.StopResultMapper;
import unnamed.LiveFrameMapper;
import unnamed.FrameResultMapper;
import unnamed.SnapshotMapper;
import unnamed.FilterPredicate3;
import unnamed.FrameMapper;
import unnamed.ResponseTransformer;
import unnamed.TimestampsSource;
import unnamed.TimestampMapper;
import unnamed.MultiStepParser;
import unnamed.FramesMapper;
import unnamed.LiveMapper;

public class AxxonNextVideo implements ClientApi.Video {

    public static final Logger logger = Logger.getLogger(AxxonNextVideo.class.getName());

    public static TimeZone utcTimeZone = TimeZone.getTimeZone("UTC");

    public final String cameraId;
    public final String streamId;
    public final AxxonNextApi.Archive archiveApi;
    public final ClientApi.MediaUrl mediaUrl;
    public final OkSse sse;

    public final Server server;

    /**
     * Replaced with a new random UUID on every archive or frame call; archive passes it to play.
     */
    public String sessionUuid;

    /**
     * The extension's updateUuid has an empty body, so the sessionUuid field is the only place the
     * new id is kept.
     */
    public ClientApi.Video.VideoExt videoExtension = new ClientApi.Video.VideoExt() {
        @Override
        public void updateUuid(@NotNull String streamId, @NotNull String sessionUuid) {
        }
        @Override
        public Observable<Long> currentTime(String streamId, String token) {
            // Matches a run of digits, the letter T and more digits, followed by any run of dots,
            // digits or plus signs; it is compiled anew on each call.
            Pattern pattern = Pattern.compile("\\d+T\\d+[\\.\\d+]+");
            Observable obs;
            // Servers at or above AN_ARCHIVE_STREAM_TIMESTAMPS_UPDATE get a timestamps URL that
            // carries the token; older servers get one built from the stream id alone.
            if (server.isVersionGreaterOrEqualTo(FeatureVersions.AN_ARCHIVE_STREAM_TIMESTAMPS_UPDATE)) {
                String url = mediaUrl.timestamps(streamId, token);
                obs = Observable.create(new TimestampsSource(AxxonNextVideo.this, url));
            } else {
                String url = mediaUrl.timestamps(streamId);
                obs = Observable.create(new TimestampsSource(AxxonNextVideo.this, url));
            }
            // Each text message from the source is parsed with the pattern and then converted to a
            // UTC time value.
            return obs.map(new MultiStepParser(pattern, 2))
                    .map(TimestampMapper.DATE_UTC);
        }

        @Override
        public Observable<Boolean> stop(String streamId) {
            return archiveApi.stop(streamId)
                    .map(StopResultMapper.IS_STOPPED)
                    ;
        }
    };

    public AxxonNextVideo(AxxonNextApi.Archive archiveApi, ClientApi.MediaUrl mediaUrl, OkSse sse,
                          Server server, String cameraId, String streamId) {
        this.archiveApi = archiveApi;
        this.mediaUrl = mediaUrl;
        this.sse = sse;
        this.cameraId = cameraId;
        // An empty streamId falls back to the camera id; a null one throws on isEmpty.
        this.streamId = streamId.isEmpty() ? cameraId : streamId;
        this.server = server;
    }

    @Override
    public Observable<VideoFrame> archive(int accuracyType, long startTimestamp, double speed,
                                          float bitrateKbit, String lightQualityOptions, String audioTracks) {

        String newSessionUuid = UUID.randomUUID().toString();
        videoExtension.updateUuid(streamId, newSessionUuid);
        sessionUuid = newSessionUuid;

        // An empty track string is sent to the API as null.
        String tracks = audioTracks;
        if (tracks.isEmpty()) tracks = null;

        // Speed is truncated to int, so 1.5 plays at 1 and 0.5 at 0.
        return archiveApi.play(streamId, new AxxonNextDateTime(startTimestamp), accuracyType, (int) speed, sessionUuid, lightQualityOptions, tracks)
                .flatMap(new LiveFrameMapper(this, 0))
                .filter(FilterPredicate3.imageContent)
                .flatMap(ArchiveFrameMapper.ARCHIVE_FRAME);
    }

    @Override
    public Single<VideoFrame> frame(int flags, long timestamp, String audioTracks) {

        String newSessionUuid = UUID.randomUUID().toString();
        videoExtension.updateUuid(streamId, newSessionUuid);
        sessionUuid = newSessionUuid;

        String tracks = audioTracks;
        if (tracks.isEmpty()) tracks = null;

        // Requests frames from the given timestamp up to AxxonNextDateTime.DistantFuture.
        return archiveApi.frames(streamId, new AxxonNextDateTime(timestamp), AxxonNextDateTime.DistantFuture, tracks)
                .map(new FramesMapper(this, 1))
                .flatMap(new FrameMapper(this, flags, audioTracks))
                .flatMap(FrameResultMapper.FIRST_FRAME);
    }

    /**
     * Uses cameraId rather than streamId, and the caller's session id rather than the sessionUuid
     * field.
     */
    @Override
    public Observable<VideoFrame> live(int bitrateKbit, float fps, String sessionUUid) {
        return archiveApi.live(cameraId, bitrateKbit, fps, sessionUUid)
                .flatMap(new LiveFrameMapper(this, 0))
                .filter(FilterPredicate3.imageContent)
                .map(LiveMapper.VIDEO_FRAME);
    }

    @Override
    public Observable<VideoFrame> snapshotStream(final int flags, float fps) {
        // The interval in milliseconds is truncated, so 2 fps gives 500 and 3 fps gives 333. At 0
        // fps the division gives infinity, which the cast turns into Integer.MAX_VALUE. The first
        // snapshot is requested at once.
        int delay = (int) (1000.0 / fps);
        return Observable.interval(0, delay, TimeUnit.MILLISECONDS)
                .flatMap(new SnapshotMapper(this, flags))
                .flatMap(ResponseTransformer.videoFrameMapper);
    }

    /**
     * Always returns the same extension instance.
     */
    @Override
    public Optional<VideoExt> videoExt() {
        return Optional.of(videoExtension);
    }

}
