package unnamed;

import com.pelrafen.an3.api.util.ProgressResponseBody;

import java.io.IOException;

import okio.Buffer;
import okio.ForwardingSource;
import okio.Source;

/**
 * Counts the bytes read from the body and reports them with the percentage of the content
 * length; an unknown length (-1) reports 0 percent.
 */
public final class ProgressForwardingSource extends ForwardingSource {
    public final ProgressResponseBody body;
    public long totalBytesRead = 0L;

    public ProgressForwardingSource(ProgressResponseBody body, Source source) {
        super(source);
        this.body = body;
    }

    @Override
    public long read(Buffer sink, long byteCount) throws IOException {
        final long bytesRead = super.read(sink, byteCount);
        // End of stream (-1) adds nothing, yet the listener still hears the final count.
        if (bytesRead != -1) totalBytesRead += bytesRead;
        final long total = body.contentLength();
        // 250 of 1000 bytes gives 25; multiplying in long avoids int overflow on large bodies.
        final int progress = total > 0 ? (int) (100 * totalBytesRead / total) : 0;
        body.progressListener.onDownloading(progress, totalBytesRead, total);
        return bytesRead;
    }
}
