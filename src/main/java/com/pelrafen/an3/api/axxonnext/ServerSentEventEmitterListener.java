/*
 * Bridges server-sent events into an RxJava string stream. Each message payload is pushed to the
 * emitter, a retry error ends the stream with that error, and closing completes it. The other
 * callbacks only log or do nothing.
 */
package com.pelrafen.an3.api.axxonnext;

import com.pelrafen.an3.api.common.ClientApi;
import com.pelrafen.an3.oksse.ServerSentEvent;

import io.reactivex.rxjava3.core.ObservableEmitter;

import java.util.logging.Level;

import okhttp3.Request;
import okhttp3.Response;

public class ServerSentEventEmitterListener implements ServerSentEvent.Listener {

    public final ObservableEmitter<String> emitter;

    public ServerSentEventEmitterListener(ClientApi.Video.VideoExt videoExtension, ObservableEmitter<String> emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onOpen(ServerSentEvent sse, Response response) {
        AxxonNextVideo.logger.log(Level.INFO,"onOpen");
    }

    /**
     * Only the message text is forwarded; the id and the event name are dropped.
     */
    @Override
    public void onMessage(ServerSentEvent sse, String id, String event, String message) {
        emitter.onNext(message);
    }

    @Override
    public void onComment(ServerSentEvent sse, String comment) {
    }

    @Override
    public boolean onRetryTime(ServerSentEvent sse, long milliseconds) {
        return true;
    }

    /**
     * Uses tryOnError, so an error that arrives after disposal is dropped instead of being sent to
     * RxJava's global error handler.
     */
    @Override
    public boolean onRetryError(ServerSentEvent sse, Throwable throwable, Response response) {
        AxxonNextVideo.logger.log(Level.INFO,"onRetryError");
        emitter.tryOnError(throwable);
        return false;
    }

    @Override
    public void onClosed(ServerSentEvent sse) {
        AxxonNextVideo.logger.log(Level.INFO,"onClosed");
        emitter.onComplete();
    }

    @Override
    public Request onPreRetry(ServerSentEvent sse, Request originalRequest) {
        AxxonNextVideo.logger.log(Level.INFO,"onPreRetry");
        return null;
    }
}
