package unnamed;

import com.pelrafen.an3.api.axxonnext.AxxonNextVideo;
import com.pelrafen.an3.api.axxonnext.ServerSentEventEmitterListener;
import com.pelrafen.an3.oksse.ServerSentEvent;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

import okhttp3.Request;

/**
 * Streams the server-sent timestamp messages of an archive playback; disposing closes the stream.
 */
public final class TimestampsSource implements ObservableOnSubscribe<String> {
    public final AxxonNextVideo video;
    public final String url;

    public TimestampsSource(AxxonNextVideo video, String url) {
        this.video = video;
        this.url = url;
    }

    @Override
    public void subscribe(ObservableEmitter<String> emitter) {
        final ServerSentEvent sse = video.sse.newServerSentEvent(
                new Request.Builder().url(url).build(),
                new ServerSentEventEmitterListener(video.videoExtension, emitter));
        emitter.setCancellable(sse::close);
    }
}
