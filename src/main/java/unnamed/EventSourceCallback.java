package unnamed;

import com.pelrafen.an3.oksse.EventSource;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * The answer of a server-sent event request: a success is read as the event stream; a failed
 * call, a failed status or the end of the stream goes to the retry handling.
 */
public final class EventSourceCallback implements Callback {
    public final EventSource eventSource;

    public EventSourceCallback(EventSource eventSource) {
        this.eventSource = eventSource;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // A failed call has no response, so null goes to the retry.
        eventSource.retry(e, null);
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            if (!response.isSuccessful()) {
                eventSource.retry(new IOException("HTTP " + response.code()), response);
                return;
            }
            // read returns once the stream ends; an ended stream is retried like an error.
            eventSource.read(response);
            eventSource.retry(new IOException("stream ended"), response);
        } catch (IOException e) {
            eventSource.retry(e, response);
        } finally {
            // The response is closed on every path, after the retry has been called.
            response.close();
        }
    }
}
