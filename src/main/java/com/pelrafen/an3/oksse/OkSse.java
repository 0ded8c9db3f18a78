package com.pelrafen.an3.oksse;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import unnamed.EventSourceCallback;

/**
 * Builds server-sent event streams that run on the given OkHttp client.
 */
public class OkSse {
    public final OkHttpClient client;

    public OkSse(final OkHttpClient client) {
        this.client = client;
    }

    public OkHttpClient getClient() {
        return client;
    }

    /**
     * connect to sse
     *
     * @param request  request
     * @param listener listener to receive incoming events
     * @return new ServerSentEvent
     */
    public ServerSentEvent newServerSentEvent(Request request, ServerSentEvent.Listener listener) {
        // The client has to be assigned before prepareCall, because the call is built from it.
        final EventSource eventSource = new EventSource(request, listener);
        eventSource.client = client;
        eventSource.prepareCall(eventSource.request);
        // enqueue runs the request asynchronously, so this method returns while the connection is
        // still in progress; events reach the listener through the callback.
        eventSource.call.enqueue(new EventSourceCallback(eventSource));
        return eventSource;
    }
}
