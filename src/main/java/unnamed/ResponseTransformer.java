/*
 * Stateless RxJava mappers picked by mode. Mode 0 wraps a list of camera ids in a camera-state
 * request. Mode 1 reads the version from a server version response. Any other mode decodes a
 * single video frame from a raw response body.
 */
package unnamed;

import com.pelrafen.an3.api.util.SingleVideoFrameResponse;
import com.pelrafen.an3.model.axxonnext.CameraState;
import com.pelrafen.an3.model.axxonnext.ServerVersion;

import io.reactivex.rxjava3.functions.Function;

import java.util.List;

import okhttp3.ResponseBody;

public final class ResponseTransformer implements Function {
    public static final ResponseTransformer cameraRequestMapper=new ResponseTransformer(0);
    public static final ResponseTransformer serverVersionMapper=new ResponseTransformer(1);
    public static final ResponseTransformer videoFrameMapper=new ResponseTransformer(2);

    public final int mode;

    public ResponseTransformer(int mode) {
        this.mode = mode;
    }

    /** @noinspection rawtypes*/
    @Override
    public final Object apply(final Object v) {
        if (mode == 0) {
            final List<String> t=(List<String>)v;
            CameraState.Request request = new CameraState.Request();
            // All ids in the list are added to includeCameraIds, so an empty list adds none.
            request.includeCameraIds.addAll(t);
            return request;
        } else if (mode == 1) {
            final ServerVersion t=(ServerVersion)v;
            // A null version would fail the stream, because an RxJava 3 map rejects null results.
            return t.version;
        } else {
            final ResponseBody t=(ResponseBody)v;
            return SingleVideoFrameResponse.process(t);
        }
    }
}
