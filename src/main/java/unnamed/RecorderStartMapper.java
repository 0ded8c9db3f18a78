package unnamed;

import android.media.AudioRecord;

import com.pelrafen.an3.media.audio.AudioTranciever;

import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.functions.Function;

import java.util.Arrays;

import org.reactivestreams.Publisher;

/**
 * Reads the started recorder of the transceiver without end, one buffer of PCM bytes per item;
 * the stream completes once the recorder is gone (stopped) and fails on a read error.
 */
public final class RecorderStartMapper implements Function<Object, Publisher<byte[]>> {
    public final AudioTranciever tranciever;

    public RecorderStartMapper(AudioTranciever tranciever) {
        this.tranciever = tranciever;
    }

    @Override
    public Publisher<byte[]> apply(Object ignored) {
        return Flowable.generate(emitter -> {
            // Read fresh on every item, so clearing the recorder ends the stream on the next pull.
            AudioRecord recorder = tranciever.recorder;
            if (recorder == null) {
                emitter.onComplete();
                return;
            }
            // Blocks until audio is read, so each pull waits on the device.
            int read = recorder.read(tranciever.buffer, 0, tranciever.bufferSize);
            if (read < 0) {
                emitter.onError(new IllegalStateException("AudioRecord read failed: " + read));
                return;
            }
            tranciever.counter++;
            // Copies only the bytes read, since the shared buffer is reused by the next read.
            emitter.onNext(Arrays.copyOf(tranciever.buffer, read));
        });
    }
}
