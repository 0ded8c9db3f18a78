/*
 * Builds MJPEG bitmap streams for one camera. The constructor binds a video API handle for the
 * camera and domain. The live, archive and snapshot methods each request a server stream and pass
 * it through processStream, which subscribes on the IO scheduler, retries failures, attaches
 * logging hooks and decodes every frame. damageImage separately renders a grayscale copy of a
 * bitmap.
 */
package com.pelrafen.an3.media.mjpeg;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.pelrafen.an3.api.common.Client;
import com.pelrafen.an3.api.common.ClientApi;
import com.pelrafen.an3.model.VideoFrame;
import com.pelrafen.an3.model.axxonnext.AxxonNextDateTime;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import unnamed.ActionDispatchConsumer;
import unnamed.LoggingConsumer2;
import unnamed.DomainsNextLogger;
import unnamed.TaskConsumer;

public class MjpegUtils {

    public final String cameraId;
    public ClientApi.Video video;

    public MjpegUtils(Client client, String id, String domainId) {
        cameraId = id;
        video = client.video(id, domainId);
    }


    /**
     * Shared pipeline for all three stream kinds. The two labels are passed to the subscribe
     * hooks, so callers choose how each stream is named in logs.
     */
    public final Observable<BitmapVideoFrame> processStream(Observable<VideoFrame> source,
                                                       String logDownload,
                                                       String logDecode) {
        return source
            .subscribeOn(Schedulers.io())
            .retry(3)
            .doOnSubscribe(new ActionDispatchConsumer(logDownload, 1))
            .doOnError(DomainsNextLogger.ON_DOWNLOAD_ERROR)
            .doOnSubscribe(new TaskConsumer(logDecode, 2))
            .map(videoFrame -> Decoder.decodeMjpegSync(videoFrame))
            .doOnError(LoggingConsumer2.LOGGING);
    }

    public Observable<BitmapVideoFrame> archiveStream(int height, long time, double speed, float fps, String storageId) {
        // The start time is part of the labels, so archive streams of one camera opened at
        // different times log under different names.
        String logDownload = cameraId + "-archive-download-" + AxxonNextDateTime.from(time);
        String logDecode = cameraId + "-archive-decode-" + AxxonNextDateTime.from(time);
        return processStream(video.archive(height, time, speed, fps, "mjpeg", storageId), logDownload, logDecode);
    }

    public Bitmap damageImage(Bitmap original) {
        int width, height;
        height = original.getHeight();
        width = original.getWidth();

        // The copy has the original's width and height. Saturation 0 strips colour as the bitmap
        // is drawn at the origin, and the original is left unchanged.
        Bitmap bmpGrayscale = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmpGrayscale);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);
        c.drawBitmap(original, 0, 0, paint);
        return bmpGrayscale;
    }

    public Observable<BitmapVideoFrame> liveStream(int frameWidth, float angle) {
        return processStream(video.live(frameWidth, angle, "mjpeg"),
                cameraId + "-live-download",
                cameraId + "-live-decode");
    }

    public Observable<BitmapVideoFrame> snapshotStream(int frameWidth, float angle) {
        return processStream(video.snapshotStream(frameWidth, angle),
                cameraId + "-snapshot-download",
                cameraId + "-snapshot-decode");
    }

}
