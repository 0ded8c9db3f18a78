package unnamed;

import com.pelrafen.an3.media.audio.AudioTranciever;
import com.pelrafen.an3.model.AudioTypedOutput;

import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.functions.Function;

import okhttp3.ResponseBody;

import org.reactivestreams.Publisher;

/**
 * Sends one recorded piece of sound to the camera's speaker.
 */
public final class StreamUrlMapper implements Function<AudioTypedOutput, Publisher<ResponseBody>> {
    public final AudioTranciever tranciever;
    public final String speakerId;

    public StreamUrlMapper(AudioTranciever tranciever, String speakerId) {
        this.tranciever = tranciever;
        this.speakerId = speakerId;
    }

    @Override
    public Publisher<ResponseBody> apply(AudioTypedOutput output) {
        return tranciever.audio.audioOut(speakerId, output).toFlowable(BackpressureStrategy.BUFFER);
    }
}
