package com.pelrafen.an3.oksse;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSource;

import unnamed.EventSourceCallback;

/**
 * The server-sent event stream made by OkSse: reads the text/event-stream body line by line and
 * hands each event, comment and retry time to the listener.
 */
public class EventSource implements ServerSentEvent {
    public OkHttpClient client;
    public Request request;
    public final Listener listener;
    public Call call;
    /**
     * Reconnect delay of 3000 ms until the server sends a retry field that the listener accepts.
     */
    public long retryTime = TimeUnit.SECONDS.toMillis(3);
    public String lastEventId;
    /**
     * Set by close and read by the loop in read, which may run on different threads.
     */
    public volatile boolean closed = false;

    public EventSource(Request request, Listener listener) {
        this.request = request;
        this.listener = listener;
    }

    public void prepareCall(Request request) {
        // An explicit empty Accept-Encoding stops OkHttp from asking for gzip, so the body arrives
        // as plain lines as the server sends them.
        final Request.Builder builder = request.newBuilder()
                .header("Accept-Encoding", "")
                .header("Accept", "text/event-stream")
                .header("Cache-Control", "no-cache");
        // On a reconnect, the server learns the last id seen and can resume after it.
        if (lastEventId != null) {
            builder.header("Last-Event-Id", lastEventId);
        }
        // no read timeout: the stream stays open for as long as the server sends
        call = client.newBuilder().readTimeout(0, TimeUnit.SECONDS).build().newCall(builder.build());
    }

    /**
     * Reads events until the body ends or the stream is closed.
     */
    public void read(Response response) throws IOException {
        listener.onOpen(this, response);
        final BufferedSource source = response.body().source();
        final StringBuilder data = new StringBuilder();
        String eventName = null;
        String line;
        // closed is checked before each line; a read already blocked ends when close cancels the
        // call.
        while (!closed && (line = source.readUtf8Line()) != null) {
            if (line.isEmpty()) {
                // A blank line ends an event. With no data, nothing is dispatched, but the event
                // name is still reset.
                if (data.length() > 0) {
                    // The id passed is the latest one seen, which may come from an earlier event.
                    listener.onMessage(this, lastEventId, eventName, data.toString());
                }
                data.setLength(0);
                eventName = null;
            } else if (line.startsWith(":")) {
                listener.onComment(this, line.substring(1).trim());
            } else {
                final int colon = line.indexOf(':');
                // A line with no colon is a field name with an empty value.
                final String field = colon < 0 ? line : line.substring(0, colon);
                String value = colon < 0 ? "" : line.substring(colon + 1);
                // Only one leading space is dropped: "data: x" and "data:x" both give "x", while
                // "data:  x" gives " x".
                if (value.startsWith(" ")) value = value.substring(1);
                switch (field) {
                    case "data":
                        // Data lines join with newlines: "data: a" then "data: b" gives "a\nb".
                        if (data.length() > 0) data.append('\n');
                        data.append(value);
                        break;
                    case "event":
                        eventName = value;
                        break;
                    case "id":
                        lastEventId = value;
                        break;
                    case "retry":
                        try {
                            final long time = Long.parseLong(value);
                            if (listener.onRetryTime(this, time)) retryTime = time;
                        } catch (NumberFormatException ignored) {
                            // a retry field that is not a number is ignored, as the format asks
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Reconnects after the retry time when the listener asks for it, else ends the stream.
     */
    public void retry(Throwable throwable, Response response) {
        // A closed stream never reconnects.
        if (closed) return;
        if (!listener.onRetryError(this, throwable, response)) {
            close();
            return;
        }
        try {
            // Blocks the calling thread for the whole retry time.
            Thread.sleep(retryTime);
        } catch (InterruptedException e) {
            // An interrupt during the wait ends the stream instead of reconnecting.
            close();
            return;
        }
        final Request next = listener.onPreRetry(this, request);
        // A new call is built each time, because an OkHttp call can be executed only once.
        prepareCall(next != null ? next : request);
        call.enqueue(new EventSourceCallback(this));
    }

    @Override
    public Request request() {
        return request;
    }

    @Override
    public void close() {
        // A second close returns at once, so cancel and onClosed are not repeated.
        if (closed) return;
        closed = true;
        if (call != null) call.cancel();
        listener.onClosed(this);
    }
}
