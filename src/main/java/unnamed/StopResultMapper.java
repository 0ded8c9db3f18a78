package unnamed;

import com.pelrafen.an3.model.axxonnext.MediaStopResponse;

import io.reactivex.rxjava3.functions.Function;

import org.json.JSONObject;

/**
 * IS_STOPPED: a stop answer counts as stopped when the server reports the time it stopped at.
 * VK_PHOTO: the profile photo URL of a VK user of a users.get answer.
 */
public final class StopResultMapper implements Function {
    public static final StopResultMapper IS_STOPPED = new StopResultMapper(0);
    public static final StopResultMapper VK_PHOTO = new StopResultMapper(1);
    private final int kind;

    private StopResultMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public Object apply(Object response) {
        if (kind == 1) return ((JSONObject) response).optString("photo_200");
        return ((MediaStopResponse) response).timestamp != null;
    }
}
