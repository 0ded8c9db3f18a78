/*
 * Turns a multipart HTTP response body into an RxJava stream of frames, one per part. subscribe
 * checks the Content-Type and takes the boundary from it. It then loops: it skips lines until a
 * boundary line, reads the colon-containing header lines, uses Content-Length to read the part
 * body, and emits it. A closing boundary or the end of the stream completes the emitter, and the
 * source is closed when the read loop exits.
 */
package unnamed;

import com.pelrafen.an3.api.util.AxxonClientException;
import com.pelrafen.an3.api.util.MultipartFrame;
import com.pelrafen.an3.api.util.MultipartResponse;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

import java.io.EOFException;
import java.io.IOException;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;

import okio.Buffer;
import okio.BufferedSource;
import okio.ByteString;

public final class MultipartFrameEmitter implements ObservableOnSubscribe<MultipartFrame> {

    public final ResponseBody responseBody;
    public final boolean boundaryPrefixed;

    public MultipartFrameEmitter(ResponseBody responseBody, boolean boundaryPrefixed) {
        this.responseBody = responseBody;
        this.boundaryPrefixed = boundaryPrefixed;
    }

    @Override
    public final void subscribe(ObservableEmitter<MultipartFrame> emitter) {
        ResponseBody responseBody = this.responseBody;
        boolean boundaryPrefixed = this.boundaryPrefixed;
        MediaType mixedType = MultipartResponse.MIXED;
        if (!emitter.isDisposed()) {
            if (responseBody.contentType() != null) {
                String contentType = responseBody.contentType().toString();
                if (!contentType.contains("multipart") || !contentType.contains("boundary=")) {
                    emitter.onError(new Exception("Bad response, Content-Type is not multipart"));
                    return;
                }
                // Everything after "boundary=" is taken as the boundary, so "multipart/mixed;
                // boundary=abc" yields "abc".
                String boundary = contentType.substring(contentType.indexOf("boundary=") + "boundary=".length());
                if (!boundaryPrefixed) {
                    // When the server's boundary lacks leading dashes, "--" is prepended so that
                    // "abc" matches delimiter lines such as "--abc".
                    boundary = StringConcat.join("--", boundary);
                }
                ByteString.encodeUtf8(boundary);
                BufferedSource source = null;
                try {
                    source = responseBody.source();
                    while (true) {
                        Headers.Builder builder = new Headers.Builder();
                        String line = source.readUtf8Line();
                        // If the stream ends before a boundary line appears, the emitter completes
                        // normally.
                        if (line == null) {
                            emitter.onComplete();
                            break;
                        }
                        // Preamble lines are skipped, and reaching the end of the stream here is
                        // treated as an error.
                        while (!line.contains(boundary)) {
                            line = source.readUtf8Line();
                            if (line == null) {
                                throw new AxxonClientException("Bad stream. Boundary not found.");
                            }
                        }
                        // A delimiter followed by "--", such as "--abc--", is the closing boundary
                        // and ends the stream.
                        if (line.contains(boundary + "--")) {
                            emitter.onComplete();
                            break;
                        }
                        Buffer buffer = new Buffer();
                        // Lines with a colon are part headers; a following non-empty line without one is the start of the body.
                        String headerLine = source.readUtf8Line();
                        while (headerLine != null && headerLine.contains(":")) {
                            builder.add(headerLine);
                            headerLine = source.readUtf8Line();
                        }
                        // A non-empty line that has no colon is kept, with its newline, as the
                        // first body bytes and counts toward Content-Length. An empty separator
                        // line is dropped.
                        if (headerLine != null && !headerLine.isEmpty()) {
                            buffer.writeUtf8(headerLine);
                            buffer.writeUtf8("\n");
                        }
                        Headers headers = builder.build();
                        String contentLength = headers.get("Content-Length");
                        if (contentLength == null) {
                            throw new AxxonClientException("Bad stream. Content-Length not found.");
                        }
                        int length = Integer.parseInt(contentLength);
                        String partType = headers.get("Content-Type");
                        // Only the remainder is read. For example, with Content-Length 100 and 6
                        // bytes already buffered, it reads 94 more. A short stream throws
                        // EOFException.
                        source.readFully(buffer, length - buffer.size());
                        // Nothing is emitted once the subscriber has disposed.
                        if (emitter.isDisposed()) {
                            break;
                        }
                        emitter.onNext(new MultipartFrame(MediaType.parse(partType), headers, buffer));
                    }
                } catch (EOFException ignored) {
                } catch (IOException ignored) {
                } catch (Exception e) {
                    // Any other failure, including a missing or non-numeric Content-Length, goes
                    // to onError.
                    emitter.onError(e);
                    e.printStackTrace();
                } finally {
                    // EOF and I/O errors end quietly through this onComplete. After onError or
                    // onComplete, RxJava's emitter reports disposed, so no second terminal event
                    // is sent.
                    if (!emitter.isDisposed()) {
                        emitter.onComplete();
                    }
                    Util.closeQuietly(source);
                }
            } else {
                emitter.onError(new Exception("Bad response, Content-Type not found"));
            }
        }
    }
}
