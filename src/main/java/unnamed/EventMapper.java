/*
 * Adapts two kinds of values for RxJava map operators, chosen by kind. Kind 0 turns an
 * AxxonNextDetectorEvent into an AlarmEvent, filling its names and descriptions from the captured
 * AxxonNextEvents' client configuration. Any other kind pairs the captured string with a Statistic
 * to build a VideoStreamInfo. The captured object must match the kind, because apply casts it
 * without checking.
 */
package unnamed;

import com.annimon.stream.Stream;
import com.pelrafen.an3.api.axxonnext.AxxonNextClient;
import com.pelrafen.an3.api.axxonnext.AxxonNextConfiguration;
import com.pelrafen.an3.api.util.StringUtils;
import com.pelrafen.an3.model.AlarmEvent;
import com.pelrafen.an3.model.VideoStreamInfo;
import com.pelrafen.an3.model.axxonnext.AxxonNextDateTime;
import com.pelrafen.an3.model.axxonnext.AxxonNextDetectorEvent;
import com.pelrafen.an3.model.axxonnext.Statistic;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Function;

import java.util.ArrayList;
import java.util.Objects;
import java.util.logging.Logger;

public final class EventMapper implements Function {

    /**
     * Selects the branch in apply: 0 is the detector-event mapping, and every other value is the
     * stream-info mapping.
     */
    public final int kind;
    public final Object captured;

    public EventMapper(Object input, int kind) {
        this.kind = kind;
        this.captured = input;
    }

    @Override
    public final Object apply(Object input) {
        switch (this.kind) {
            case 0:
                AxxonNextClient.AxxonNextEvents axxonNextEvents = (AxxonNextClient.AxxonNextEvents) this.captured;
                AxxonNextDetectorEvent axxonNextDetectorEvent = (AxxonNextDetectorEvent) input;
                Objects.requireNonNull(axxonNextEvents);
                AlarmEvent alarmEvent = new AlarmEvent();
                alarmEvent.entityId = StringUtils.trimHosts(axxonNextDetectorEvent.origin);
                alarmEvent.sourceId = StringUtils.trimHosts(axxonNextDetectorEvent.source);
                // Camera lookup: each camera passes through MultiActionConsumer2 and EventFilter,
                // both bound to this alarm event, before it is mapped to its name.
                Observable nameObservable = axxonNextEvents.client.clientConfiguration.cameras().doOnNext(new MultiActionConsumer2(alarmEvent, 0)).filter(new EventFilter(alarmEvent)).map(MappingFunction2.cameraName);
                String source = axxonNextDetectorEvent.source;
                // blockingFirst waits on the calling thread for the first matching name. If the
                // camera stream completes empty, the event's source is used instead, or an empty
                // string when source is null.
                alarmEvent.entityName = (String) nameObservable.blockingFirst(source == null ? "" : source);
                ArrayList arrayList = new ArrayList();
                // Collects every detector entry from the configuration into arrayList, so a single
                // stream can search them all.
                Stream.of(axxonNextEvents.client.clientConfiguration.getDetectors().values()).forEach(new DetectorCollector(arrayList, 0));
                // The first detector accepted by the filter bound to this event gives the
                // description. When none matches, the result is an empty string, which triggers
                // the alertState fallback below.
                String description = (String) Stream.of(arrayList).filter(new CameraRequestDoneAction(axxonNextDetectorEvent, 0)).map(DetectorNameMapper.DETECTOR_NAME).findFirstOrElse("");
                alarmEvent.description = description;
                alarmEvent.title = axxonNextDetectorEvent.event_type;
                if (description.isEmpty()) {
                    description = axxonNextDetectorEvent.alertState;
                }
                alarmEvent.description = description;
                alarmEvent.duration = StringUtils.parseEventDuration(axxonNextDetectorEvent.duration);
                try {
                    // A timestamp that fails to parse, with any exception, is replaced by the
                    // current UTC time, so dateUtc is always set.
                    alarmEvent.dateUtc = new AxxonNextDateTime(axxonNextDetectorEvent.timestamp).getDateUtc();
                } catch (Exception e) {
                    alarmEvent.dateUtc = AxxonNextDateTime.nowUtc().getDateUtc();
                }
                String eventType = axxonNextDetectorEvent.event_type;
                // When event_type is null, the type comes from getType(), while title above keeps
                // the null.
                if (eventType == null) {
                    eventType = axxonNextDetectorEvent.getType();
                }
                alarmEvent.type = eventType;
                alarmEvent.rectangles = axxonNextDetectorEvent.rectangles;
                alarmEvent.faceInfo = axxonNextDetectorEvent.faceInfo;
                alarmEvent.listedInfo = axxonNextDetectorEvent.listedInfo;
                return alarmEvent;
            default:
                // Here captured must be a String and input a Statistic; both are handed unchanged
                // to VideoStreamInfo.create.
                String name = (String) this.captured;
                Statistic statistic = (Statistic) input;
                Logger logger = AxxonNextConfiguration.logger;
                return VideoStreamInfo.create(name, statistic);
        }
    }
}
