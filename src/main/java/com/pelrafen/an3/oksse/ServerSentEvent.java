package com.pelrafen.an3.oksse;

import okhttp3.Request;
import okhttp3.Response;

/**
 * One server-sent event stream; its listener gets the events as they arrive.
 */
public interface ServerSentEvent {

    Request request();

    /**
     * Stops the stream; the listener gets no more events.
     */
    void close();

    interface Listener {
        /**
         * Called for each response before any of its lines are read.
         */
        void onOpen(ServerSentEvent sse, Response response);

        /**
         * id is the last id the stream has seen, possibly from an earlier event; event is null
         * when the event had no event field.
         */
        void onMessage(ServerSentEvent sse, String id, String event, String message);

        void onComment(ServerSentEvent sse, String comment);

        /**
         * The server asked for another retry time; true accepts it.
         */
        boolean onRetryTime(ServerSentEvent sse, long milliseconds);

        /**
         * The stream failed; true reconnects after the retry time, false ends it.
         */
        boolean onRetryError(ServerSentEvent sse, Throwable throwable, Response response);

        void onClosed(ServerSentEvent sse);

        /**
         * The request for a reconnect; null keeps the original request.
         */
        Request onPreRetry(ServerSentEvent sse, Request originalRequest);
    }
}
