package unnamed;

import com.pelrafen.an3.model.axxonnext.cloud.BaseResponse;
import io.reactivex.rxjava3.functions.Function;

/**
 * The id of the deleted domain once the cloud accepted the delete; a refused delete fails with its error text.
 */
public final class DomainDeleteMapper implements Function<BaseResponse, Long> {
    public final long id;

    public DomainDeleteMapper(long id) {
        this.id = id;
    }

    @Override
    public Long apply(BaseResponse response) {
        // Throwing turns a refused delete into a stream error that carries the cloud's error text.
        if (!response.isSuccess()) throw new IllegalStateException(response.getError());
        return id;
    }
}
