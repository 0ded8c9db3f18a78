/*
 * Lets each request through unchanged and replaces the response body with a ProgressResponseBody
 * bound to the listener given here.
 */
package unnamed;

import com.pelrafen.an3.api.util.DownloadingProgressListener;
import com.pelrafen.an3.api.util.ProgressResponseBody;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Wraps each response body so that reading it reports the download progress.
 */
public final class ProgressInterceptor implements Interceptor {
    public final DownloadingProgressListener progressListener;

    public ProgressInterceptor(DownloadingProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        final Response response = chain.proceed(chain.request());
        // Only the body is swapped; newBuilder keeps the status and headers of the proceeded
        // response.
        return response.newBuilder()
                .body(new ProgressResponseBody(response.body(), progressListener))
                .build();
    }
}
