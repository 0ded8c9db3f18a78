/*
 * Maps a cloud about response to its resultObject field, for use in an RxJava map step.
 */
package unnamed;

import com.pelrafen.an3.model.axxonnext.cloud.AboutResponse;
import io.reactivex.rxjava3.functions.Function;

/**
 * TO_RESULT_OBJECT: the build details of the cloud's about answer.
 */
public final class AboutResultMapper implements Function<AboutResponse, AboutResponse.ResultObject> {
    /**
     * Holds no state, so one shared instance serves every stream.
     */
    public static final AboutResultMapper TO_RESULT_OBJECT = new AboutResultMapper();

    @Override
    public AboutResponse.ResultObject apply(AboutResponse response) {
        // Returns the field as it is, null if the response has none.
        return response.resultObject;
    }
}
