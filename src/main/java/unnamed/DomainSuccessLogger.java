/*
 * Logs the result field of the cloud's about answer at info level, with a fixed prefix, through
 * the cloud client's static logger.
 */
package unnamed;

import com.pelrafen.an3.api.cloud.AxxonCloudClient;
import com.pelrafen.an3.model.axxonnext.cloud.AboutResponse;
import io.reactivex.rxjava3.functions.Consumer;

/**
 * LOG_ABOUT: logs the cloud's about answer.
 */
public final class DomainSuccessLogger implements Consumer<AboutResponse> {
    public static final DomainSuccessLogger LOG_ABOUT = new DomainSuccessLogger();

    @Override
    public void accept(AboutResponse response) {
        AxxonCloudClient.logger.info("cloud about: " + response.result);
    }
}
