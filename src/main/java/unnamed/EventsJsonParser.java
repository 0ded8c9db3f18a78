/*
 * Parses a JSON string into a CameraState.EventsList with Gson and returns only its events field,
 * for use as an RxJava mapping step.
 */
package unnamed;

import com.pelrafen.an3.api.axxonnext.AxxonNextConfiguration;
import com.pelrafen.an3.api.axxonnext.CameraStateEventsListTypeToken;
import com.pelrafen.an3.model.axxonnext.CameraState;
import com.google.gson.Gson;

import io.reactivex.rxjava3.functions.Function;

public final class EventsJsonParser implements Function {

    public final AxxonNextConfiguration.CameraStateProvider provider;

    public EventsJsonParser(AxxonNextConfiguration.CameraStateProvider provider) {
        this.provider = provider;
    }

    /**
     * The TypeToken's type keeps the generic element type during parsing. Malformed JSON makes
     * Gson throw, and a null or "null" body yields null, so reading events throws
     * NullPointerException.
     */
    @Override
    public final Object apply(Object jsonBody) {
        return ((CameraState.EventsList) new Gson().fromJson(
                (String) jsonBody,
                new CameraStateEventsListTypeToken()
                        .getType()
        )).events;
    }
}
