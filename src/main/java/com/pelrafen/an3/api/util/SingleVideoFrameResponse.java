/*
 * Exposes a response body as an Observable of VideoFrame. CameraStreamHandler does the emitting,
 * and each item is cast to VideoFrame.
 */
package com.pelrafen.an3.api.util;

import com.pelrafen.an3.model.VideoFrame;

import io.reactivex.rxjava3.core.Observable;

import okhttp3.ResponseBody;

import unnamed.CameraStreamHandler;

public class SingleVideoFrameResponse {
    public static Observable<VideoFrame> process(ResponseBody body) {
        return Observable.create(new CameraStreamHandler(body)).cast(VideoFrame.class);
    }
}
