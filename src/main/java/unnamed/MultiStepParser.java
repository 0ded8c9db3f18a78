/*
 * RxJava function with three behaviours chosen by an int mode, each casting the stored source to a
 * different type. Mode 0 parses a JSON event object into an Event whose concrete type depends on
 * its type field. Mode 1 looks up a Group by id in the source's group stream. Any other mode
 * extracts a timestamp from server-sent-event text with a regex and wraps it in a date-time
 * object.
 */
package unnamed;

import com.pelrafen.an3.api.axxonnext.AlarmEventTypeToken;
import com.pelrafen.an3.api.axxonnext.AlertWsTypeToken;
import com.pelrafen.an3.api.axxonnext.AlertStateWsTypeToken;
import com.pelrafen.an3.api.axxonnext.AxxonNextClient;
import com.pelrafen.an3.api.axxonnext.AxxonNextGroups;
import com.pelrafen.an3.api.axxonnext.StateEventEnvelopeTypeToken;
import com.pelrafen.an3.api.axxonnext.CameraStateTypeToken;
import com.pelrafen.an3.api.axxonnext.AxxonNextEventTypeToken;
import com.pelrafen.an3.api.axxonnext.DetectorEventTypeToken;
import com.pelrafen.an3.api.axxonnext.StateEventTypeToken;
import com.pelrafen.an3.api.util.SuperclassExclusionStrategy;
import com.pelrafen.an3.model.Event;
import com.pelrafen.an3.model.Group;
import com.pelrafen.an3.model.axxonnext.AxxonNextDateTime;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

import io.reactivex.rxjava3.functions.Function;

import java.lang.reflect.Type;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** @noinspection rawtypes*/
public final class MultiStepParser implements Function {
    public final int mode;
    public final Object source;
    public MultiStepParser(Object source, int i) {
        this.mode = i;
        this.source = source;
    }

    @Override
    public final Object apply(Object text) throws Exception {
        int mode = this.mode;
        if (mode == 0) {
            final AxxonNextClient.AxxonNextEvents events = (AxxonNextClient.AxxonNextEvents)source;
            final JsonElement json=(JsonElement)text;
            final Type type;
            // The object must have a string type field; if it is missing, get returns null and the
            // call throws. Each known value selects a Gson type token, so "alert" picks the alert
            // token, and any other value falls back to the generic event token.
            switch (json.getAsJsonObject().get("type").getAsString()){
                case "devicestatechanged":
                    type=new StateEventTypeToken().getType(); break;
                case "alert_state":
                    type=new AlertStateWsTypeToken().getType(); break;
                case "camera_state":
                    type=new CameraStateTypeToken().getType(); break;
                case "camera_record_state":
                    type=new StateEventEnvelopeTypeToken().getType(); break;
                case "alert":
                    type=new AlertWsTypeToken().getType(); break;
                case "alarm_event":
                    type=new AlarmEventTypeToken().getType(); break;
                case "detector_event":
                    type=new DetectorEventTypeToken().getType(); break;
                default:
                    type=new AxxonNextEventTypeToken().getType(); break;
            }
            // A new Gson instance is built on every call. Exclusion strategies are registered for
            // both directions, but only deserialization runs here.
            return (Event) new GsonBuilder().
                    addDeserializationExclusionStrategy(new SuperclassExclusionStrategy()).
                    addSerializationExclusionStrategy(new SuperclassExclusionStrategy()).
                    create().fromJson(json, type);
        }
        else if (mode == 1) {
            AxxonNextGroups a=(AxxonNextGroups)source;
            String id=(String)text;

            // Emits the first group that DispatchingCallback accepts for this id. If none matches
            // it emits a new empty Group, so the result always has a value.
            return a.getGroups().
                    filter(new DispatchingCallback(id,0)).
                    first(new Group());
        }
        else {
            final Pattern regex = (Pattern)source;
            String timestamp=(String)text;

            Matcher m = regex.matcher(timestamp);
            // find searches anywhere in the text, so surrounding characters are allowed; only the
            // first match is kept and the rest is dropped.
            if (!m.find())
                throw new Exception(String.format("unknown sse timestamp data: %s", timestamp));
            timestamp = timestamp.substring(m.start(), m.end());
            return new AxxonNextDateTime(timestamp);
        }
    }
}
