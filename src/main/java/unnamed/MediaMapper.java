/*
 * One RxJava Function type serves four mappings chosen by kind: a Camera to its id, a Client to
 * the result of its connect call, a MultipartFrame to an AudioFrame built from its data bytes, and
 * a List of sources to one merged Observable.
 */
package unnamed;

import com.pelrafen.an3.api.common.Client;
import com.pelrafen.an3.api.util.MultipartFrame;
import com.pelrafen.an3.model.AudioFrame;
import com.pelrafen.an3.model.Camera;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Function;

import java.util.List;

public final class MediaMapper implements Function {
    public static final MediaMapper cameraId = new MediaMapper(0);
    public static final MediaMapper connect = new MediaMapper(1);
    public static final MediaMapper audioFrame = new MediaMapper(2);
    public static final MediaMapper mergeDelayError = new MediaMapper(3);
    public final int kind;

    public MediaMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object input) {
        switch (kind) {
            case 0:
                Camera camera = (Camera) input;
                return camera.id;

            case 1:
                Client client = (Client) input;
                return client.connect();

            case 2:
                MultipartFrame multipartFrame = (MultipartFrame) input;

                byte[] bytes = multipartFrame.data.readByteArray();
                AudioFrame audioFrame = new AudioFrame(bytes);
                return audioFrame;

            default:
                List observableSources = (List) input;
                // mergeDelayError emits items from all sources as they arrive and holds back any
                // error until every source has finished, so one failing source does not cut off
                // the others.
                return Observable.mergeDelayError(observableSources);
        }
    }
}
