/*
 * Adapts a set of HTTP services, a websocket event client and an SSE client, all built by
 * ApiServiceFactory, to the generic Client facade. The constructor creates every service once and
 * wires the shared pieces: AxxonNextConfiguration receives the configuration, statistics and
 * groups services plus the websocket client, and the alerts and telemetry handlers reuse that
 * configuration. Most accessors return adapters that forward to one service and move the
 * subscription to Schedulers.io(). connect() first connects the configuration and then registers
 * on the websocket with two random ids kept in uuids; eventsStream later reads that same websocket
 * channel. Features the client does not offer answer with Optional.empty(), empty streams or
 * streams that never emit.
 */
package com.pelrafen.an3.api.axxonnext;

import com.annimon.stream.Collectors;
import com.annimon.stream.Optional;
import com.annimon.stream.Stream;
import com.pelrafen.an3.api.common.Client;
import com.pelrafen.an3.api.common.ClientApi;
import com.pelrafen.an3.api.common.ThresholdLevel;
import com.pelrafen.an3.api.util.ApiServiceFactory;
import com.pelrafen.an3.api.util.DownloadingProgressListener;
import com.pelrafen.an3.api.util.StringUtils;
import com.pelrafen.an3.model.AlarmEvent;
import com.pelrafen.an3.model.AudioFrame;
import com.pelrafen.an3.model.AudioTypedOutput;
import com.pelrafen.an3.model.Camera;
import com.pelrafen.an3.model.Event;
import com.pelrafen.an3.model.MacroAction;
import com.pelrafen.an3.model.Server;
import com.pelrafen.an3.model.archive.TimeInterval;
import com.pelrafen.an3.model.archive.TimeIntervalList;
import com.pelrafen.an3.model.axxonnext.AuditEvent;
import com.pelrafen.an3.model.axxonnext.AxxonNextAction;
import com.pelrafen.an3.model.axxonnext.AxxonNextDetectorEvent;
import com.pelrafen.an3.model.axxonnext.Records;
import com.pelrafen.an3.model.axxonnext.AutoSearchRequestBody;
import com.pelrafen.an3.model.axxonnext.AxxonNextDateTime;
import com.pelrafen.an3.model.axxonnext.CameraState;
import com.pelrafen.an3.model.axxonnext.FaceSearchRequestBody;
import com.pelrafen.an3.model.axxonnext.HardwareStatistic;
import com.pelrafen.an3.model.axxonnext.HostParams;
import com.pelrafen.an3.model.axxonnext.MediaExportParams;
import com.pelrafen.an3.model.axxonnext.MediaExportStatus;
import com.pelrafen.an3.model.axxonnext.SearchEvent;
import com.pelrafen.an3.model.axxonnext.SearchType;
import com.pelrafen.an3.model.axxonnext.WebserverStatistic;
import com.pelrafen.an3.model.push.PushClear;
import com.pelrafen.an3.model.push.PushRegistration;
import com.pelrafen.an3.model.push.PushSnooze;
import com.pelrafen.an3.model.push.PushTest;
import com.pelrafen.an3.oksse.OkSse;

import hu.akarnokd.rxjava3.retrofit.Result;
import com.google.gson.JsonParser;
import unnamed.EventMapper;
import unnamed.MultiStepParser;

import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.HttpUrl;
import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Path;

/**
 * Client implementation whose accessors return either handlers built once in the constructor
 * (configuration, events, telemetry, alerts, media export) or adapters created anew on every call
 * (actions, audio, pushes, archive, statistics, media URLs, search, video).
 */
public class AxxonNextClient implements Client {

    public final Server server;
    public final ApiServiceFactory serviceFactory;
    public final AxxonNextApi.Actions actionsApi;
    public final AxxonNextApi.Archive archiveApi;
    public final AxxonNextApi.TelemetryNext telemetryApi;
    public final AxxonNextApi.PushNotifications pushApi;
    public final AxxonNextApi.Configuration configurationApi;
    public final AxxonNextApi.Statistics statisticsApi;
    public final AxxonNextApi.Alerts alertsApi;
    public final AxxonNextApi.GroupsApi groupsApi;
    public final AxxonNextApi.MediaExport mediaExportApi;
    /**
     * Logger named after the simple class name; it records websocket camera events and push
     * unregistration during connect.
     */
    public final Logger logger = Logger.getLogger(getClass().getSimpleName());
    /**
     * Socket ids keyed by socket name: connect() stores fresh random UUIDs under "1" and "2", and
     * updateUuid replaces or adds entries in this same map.
     */
    public final Map<String, String> uuids = new HashMap<>();
    public final AxxonNextApi.EventWSClient eventWsClient;
    public final AxxonNextConfiguration clientConfiguration;
    public final AxxonNextApi.Search searchService;
    public final ClientApi.MediaUrl mediaUrl;
    public final ClientApi.Alerts alertsHandler;
    public final ClientApi.MediaExport mediaExportHandler;
    public final ClientApi.Telemetry telemetryHandler;
    public final ClientApi.Events eventsApi;
    /**
     * Server-sent-events client handed to every AxxonNextVideo that video() creates.
     */
    public final OkSse sse;

    /**
     * hardwareId and loadAllGroupsAndBuildingPlans are used only by AxxonNextConfiguration; the
     * other collaborators are built from the factory and the server.
     */
    public AxxonNextClient(@NotNull Server server,
                           @NotNull ApiServiceFactory serviceFactory,
                           @NotNull String hardwareId,
                           Boolean loadAllGroupsAndBuildingPlans) {
        this.serviceFactory = serviceFactory;
        this.server = server;
        // Each service interface is created once through createJsonService. All of them are
        // assigned before the handlers below are built, because those handlers take them as
        // constructor arguments.
        this.configurationApi = serviceFactory.createJsonService(AxxonNextApi.Configuration.class);
        this.actionsApi = serviceFactory.createJsonService(AxxonNextApi.Actions.class);
        this.archiveApi = serviceFactory.createJsonService(AxxonNextApi.Archive.class);
        this.telemetryApi = serviceFactory.createJsonService(AxxonNextApi.TelemetryNext.class);
        this.pushApi = serviceFactory.createJsonService(AxxonNextApi.PushNotifications.class);
        this.statisticsApi = serviceFactory.createJsonService(AxxonNextApi.Statistics.class);
        this.searchService = serviceFactory.createJsonService(AxxonNextApi.Search.class);
        this.groupsApi = serviceFactory.createJsonService(AxxonNextApi.GroupsApi.class);
        this.mediaExportApi = serviceFactory.createJsonService(AxxonNextApi.MediaExport.class);
        this.alertsApi = serviceFactory.createJsonService(AxxonNextApi.Alerts.class);

        // The websocket client must exist before the configuration is built, since the
        // configuration receives it; connect() and eventsStream also use this same instance.
        this.eventWsClient = serviceFactory.makeWebsocketEventsClient();
        this.sse = serviceFactory.makeOkSse();
        this.mediaUrl = new AxxonNextMediaUrl();
        this.clientConfiguration = new AxxonNextConfiguration(configurationApi, statisticsApi, groupsApi,
                eventWsClient, server, hardwareId, loadAllGroupsAndBuildingPlans);
        this.eventsApi = new AxxonNextEvents();
        this.alertsHandler = new AxxonNextAlerts(server, alertsApi , clientConfiguration);
        this.mediaExportHandler = new AxxonNextMediaExport();
        // ptzs is read from the configuration at this point, so the telemetry handler keeps
        // whatever that field holds right after the configuration is constructed.
        this.telemetryHandler = new AxxonNextTelemetry(telemetryApi , clientConfiguration.ptzs);
    }

    @Override
    public @NotNull Optional<ClientApi.CameraStateApi> cameraState() {
       // Camera state is served by the configuration object, not by a service of its own.
       return Optional.of(clientConfiguration.cameraStateApi);
    }

    @Override
    public @NotNull Server getServer() {
        return server;
    }

    @Override
    public @NotNull Optional<ClientApi.Alerts> alerts() {
        return Optional.of(alertsHandler);
    }

    @Override
    public @NotNull ClientApi.MacroActions actions() {
        // A fresh adapter is created on each call; it holds no state and forwards to actionsApi.
        return new ClientApi.MacroActions() {
            @Override
            public @NotNull Optional<ClientApi.ObjectActions> objectActions() {
                // Object actions are not offered by this client.
                return Optional.empty();
            }

            @Override
            public Observable<MacroAction> getActions(boolean onlyUserDefinedActions) {
                Observable<AxxonNextAction.Response> request;
                // user-defined filtering is only supported by newer servers
                if (onlyUserDefinedActions && server.isVersionGreaterOrEqualTo("4.4.1.9131")) {
                    request = actionsApi.macroActionsUserDefined();
                } else {
                    request = actionsApi.macroActionsAll();
                }
                // Each response carries a list of macro commands, and flatMapIterable emits them
                // one MacroAction at a time.
                return request
                        .subscribeOn(Schedulers.io())
                        .map(response -> response.macroCommands)
                        .flatMapIterable(i -> i);
            }

            @Override
            public Single<Boolean> executeAction(String id) {
                // A transport error or a non-2xx response gives false instead of an error signal;
                // singleOrError fails if executeMacro emits no item or more than one.
                return actionsApi.executeMacro(id)
                        .subscribeOn(Schedulers.io())
                        .map(r -> !r.isError() && r.response().isSuccessful())
                        .singleOrError();
            }

            @Override
            public Completable sendBarcode(String code, String type, String cameraId) {
                // Barcodes are not supported: the Completable never completes and never errors, so
                // a caller waiting on it waits forever.
                return Completable.never();
            }
        };
    }

    /**
     * The empty archive name becomes null inside depth(), and isEmpty() emits true only when depth
     * completes with no interval, so the result is true as soon as there is any interval.
     */
    @Override
    public @NotNull ClientApi.CombinedArchive combinedArchive() {
        // A camera is in the combined archive when the archive holds any records for it.
        return cameraId -> archive().depth(cameraId, "").isEmpty().map(empty -> !empty);
    }

    @Override
    public Single<Client> connect() {
        // The websocket messages are sent as a side effect once the configuration connects. They
        // are not awaited, so the returned Single may succeed before registration is finished.
        return configuration().connect()
                .doOnSuccess(s -> {
                    // Both ids are saved in uuids before their messages go out, and updateUuid can
                    // replace them later.
                    final String id1 = UUID.randomUUID().toString();
                    this.uuids.put("1", id1);
                    Completable conn = this.eventWsClient.sendMessage(new RegisterEventWS(id1));
                    final String id2 = UUID.randomUUID().toString();
                    this.uuids.put("2", id2);
                    Completable jl = this.eventWsClient.sendMessage(new JobList(id2));
                    // andThen sends JobList only after RegisterEventWS completes; a failure in
                    // either send is printed and never reaches the subscriber of connect().
                    conn.andThen(jl).subscribe(() -> {
                    }, Throwable::printStackTrace);
                })
                .doOnError(t -> {
                    // Only an AuthenticationError triggers push unregistration for this server's
                    // hardware id. The unregister result is ignored and its failure is logged at
                    // INFO, while the original error still reaches the subscriber because
                    // doOnError does not consume it.
                    if (t instanceof AuthenticationError) {
                        this.logger.info(String.format("Unregister alerts deviceId=%s", this.server.getHardwareId()));
                        this.pushApi.unregister(this.server.getHardwareId())
                                .subscribeOn(Schedulers.io())
                                .subscribe(r -> {
                                }, tt -> this.logger.log(Level.INFO, String.format("Can't remove alerts deviceId=%s", this.server.getHardwareId())));
                    }
                })
                .map(s -> (Client) this);
    }

    /**
     * Adds or overwrites the socket id under socketName in the same map connect() fills with the
     * keys "1" and "2".
     */
    public void updateUuid(String socketName, String uuid) {
        this.uuids.put(socketName, uuid);
    }

    @Override
    public @NotNull ClientApi.Audio audio(String cameraId) {
        // No audio is supported: both devices are absent, and every stream completes at once
        // without emitting anything.
        return new ClientApi.Audio() {
            @Override
            public @NotNull Optional<String> microphone() {
                return Optional.empty();
            }

            @Override
            public @NotNull Optional<String> speaker() {
                return Optional.empty();
            }

            @Override
            public Observable<AudioFrame> audioInArc(String cameraId, long begin, long end) {
                return Observable.empty();
            }

            @Override
            public Observable<AudioFrame> audioInLive(String cameraId) {
                return Observable.empty();
            }

            @Override
            public Observable<ResponseBody> audioOut(String cameraId, AudioTypedOutput toSend) {
                return Observable.empty();
            }

            @Override
            public Observable<ResponseBody> audioStop(String cameraId) {
                return Observable.empty();
            }
        };
    }

    @Override
    public@NotNull ClientApi.Groups groups() {
        // Groups are kept by the configuration, which received the groups service in the
        // constructor.
        return clientConfiguration.groups();
    }

    @Override
    public@NotNull Optional<ClientApi.Face> face() {
        return Optional.empty();
    }

    @Override
    public@NotNull Optional<ClientApi.LayoutsApi> layouts() {
        // Layouts also come from the configuration object.
        return Optional.of(clientConfiguration.layoutsApi);
    }

    @Override
    public@NotNull ClientApi.PushNotifications pushes() {
        // Each push operation forwards to pushApi unchanged and only moves the subscription to the
        // io scheduler.
        return new ClientApi.PushNotifications() {
            @Override
            public Completable register(@Body PushRegistration body) {
                return pushApi.register(body).subscribeOn(Schedulers.io());
            }

            @Override
            public Single<Result<ResponseBody>> unregister(@Path("deviceId") String deviceId) {
                return pushApi.unregister(deviceId).subscribeOn(Schedulers.io());
            }

            @Override
            public Completable clear(PushClear body) {
                return pushApi.clear(body).subscribeOn(Schedulers.io());
            }

            @Override
            public Completable snooze(PushSnooze body) {
                return pushApi.snooze(body).subscribeOn(Schedulers.io());
            }

            @Override
            public Completable test(PushTest body) {
                return pushApi.test(body).subscribeOn(Schedulers.io());
            }
        };
    }

    @Override
    public@NotNull ClientApi.Configuration configuration() {
        return clientConfiguration;
    }

    @Override
    public@NotNull ClientApi.Events events() {
        return eventsApi;
    }

    @Override
    public@NotNull ClientApi.Telemetry telemetry() {
        return telemetryHandler;
    }

    @Override
    public@NotNull ClientApi.Archive archive() {
        // A new archive adapter is created on each call; it shares archiveApi with video().
        return new ClientApi.Archive() {
            @Override
            public Observable<TimeInterval> depth(String cameraId, String archive) {
                // An empty archive name means none was given and is sent as null.
                String strArchive = archive.isEmpty() ? null : archive;
                return archiveApi.depth(cameraId, strArchive)
                        .subscribeOn(Schedulers.io())
                        .flatMapIterable(Records::intervalsAsTimeIntervals);
            }

            @Override
            public Single<List<Long>> calendar(String cameraId, String archive) {
                // The calendar covers the widest range AxxonNextDateTime defines. Here the archive
                // string is passed unchanged, without the empty-to-null conversion used by depth
                // and intervals.
                return archiveApi.calendar(cameraId, AxxonNextDateTime.DistantPast, AxxonNextDateTime.DistantFuture, archive)
                                                .subscribeOn(Schedulers.io());
            }

            @Override
            public Observable<TimeIntervalList> intervals(String cameraId, TimeInterval timeInterval, int slotsCount, ThresholdLevel threshold, String archive) {
                String strArchive = archive.isEmpty() ? null : archive;
                // The time bounds are wrapped in AxxonNextDateTime, and the threshold is sent as
                // its number of seconds.
                Observable<Records> archiveIntervalsRequest = archiveApi.intervals(cameraId,
                        new AxxonNextDateTime(timeInterval.getBegin()),
                        new AxxonNextDateTime(timeInterval.getEnd()), slotsCount, threshold.getSeconds(), strArchive);
                // retry(3) resubscribes after up to three errors, so there are at most four
                // requests. EptConverter receives the requested interval together with each
                // Records.
                return archiveIntervalsRequest
                        .retry(3)
                        .subscribeOn(Schedulers.io())
                        .map(new EptConverter(timeInterval));
            }
        };
    }

    @Override
    public@NotNull ClientApi.Video video(String cameraId) {
        // Without an explicit source, the camera id doubles as the source id.
        return new AxxonNextVideo(archiveApi, mediaUrl, sse, server, cameraId, cameraId);
    }

    @Override
    public@NotNull ClientApi.Video video(String cameraId, String sourceId) {
        return new AxxonNextVideo(archiveApi, mediaUrl, sse, server, cameraId, sourceId);
    }

    @Override
    public@NotNull Optional<ClientApi.Statistics> statistics() {
        // Statistics adapter; every method forwards to statisticsApi on the io scheduler.
        final ClientApi.Statistics statistics = new ClientApi.Statistics() {
            @Override
            public Observable<List<String>> hosts() {
                return statisticsApi.hosts().subscribeOn(Schedulers.io());
            }

            @Override
            public Observable<HardwareStatistic> hardware() {
                // domain() returns a list of hardware entries, which is emitted item by item;
                // subscribeOn still applies to the upstream request even though it comes last.
                return statisticsApi.domain()
                        .flatMapIterable(hardwareList -> hardwareList)
                        .subscribeOn(Schedulers.io());
            }

            @Override
            public Single<HostParams> host(String host) {
                return statisticsApi.host(host)
                        .subscribeOn(Schedulers.io());
            }

            @Override
            public Single<List<AuditEvent>> audit(String hostName, TimeInterval timeInterval, String query) {
                // Both bounds of the interval are converted to AxxonNextDateTime, and only the
                // events list of the audit response is returned.
                final AxxonNextDateTime begin = new AxxonNextDateTime(timeInterval.getBegin());
                final AxxonNextDateTime end = new AxxonNextDateTime(timeInterval.getEnd());
                return statisticsApi.audit(hostName, begin, end, query)
                        .map(list -> list.events)
                        .subscribeOn(Schedulers.io());
            }

            @Override
            public Single<WebserverStatistic> webserver() {
                return statisticsApi.webserver().subscribeOn(Schedulers.io());
            }
        };
        return Optional.of(statistics);
    }

    @Override
    public @NotNull Optional<ClientApi.BuildingPlan> floorPlan() {
        return Optional.empty();
    }

    @Override
    public@NotNull ClientApi.MediaUrl mediaUrl() {
        // Wraps the mediaUrl field; a new wrapper is made on each call, and every method delegates
        // to AxxonNextMediaUrl with the same arguments.
        return new ClientApi.MediaUrl() {
            @Override
            public String timestamps(String cameraId) {
                return mediaUrl.timestamps(cameraId);
            }

            @Override
            public String timestamps(String cameraId, String archive) {
                return mediaUrl.timestamps(cameraId, archive);
            }

            @Override
            public String snapshot(String cameraId, int height) {
                return mediaUrl.snapshot(cameraId, height);
            }

            @Override
            public String archiveMp4(String cameraId, String streamId, String archiveId, long startTime, float speed) {
                return mediaUrl.archiveMp4(cameraId, streamId, archiveId, startTime, speed);
            }

            @Override
            public String archiveMjpeg(Camera camera, int height, long startTime, float speed, String archiveId) {
                return mediaUrl.archiveMjpeg(camera, height, startTime, speed, archiveId);
            }

            @Override
            public String liveMjpeg(String cameraId, int height, float speed) {
                return mediaUrl.liveMjpeg(cameraId, height, speed);
            }

            @Override
            public String liveH264(String cameraId) {
                return mediaUrl.liveH264(cameraId);
            }
        };
    }

    @Override
    public@NotNull Optional<ClientApi.MediaExport> mediaExport() {
        return Optional.of(mediaExportHandler);
    }

    @Override
    public @NotNull Optional<ClientApi.Search> searchApi() {
        // A new search adapter is built on every call; face and plate searches look up detector
        // ids in the configuration.
        return Optional.of(new ClientApi.Search() {
            @Override
            public Observable<String> hosts() {
                // cache() applies only to the Observable returned by this call, so its subscribers
                // share one hosts request, while a second call to hosts() makes a new one.
                return statisticsApi.hosts()
                        .flatMapIterable(name -> name)
                        .cache()
                        .subscribeOn(Schedulers.io());
            }

            @Override
            public Observable<String> searchFace(long lowerBound, long higherBound, String faceBase64, String serverName, String cookieId) {
                // An empty image fails at once without a request. A null faceBase64 would throw
                // here instead of producing an error signal.
                if (faceBase64.isEmpty()) {
                    return Observable.error(new IllegalArgumentException("no image to search"));
                }
                // Collects the ids of every detector whose map key contains serverName as a
                // substring. For example, serverName "A" matches both keys "A" and "AB". Ids are
                // passed through trimHosts, and those left empty are dropped.
                final List<String> detectorsList = Stream.of(clientConfiguration.getDetectors())
                        .filter(entry -> entry.getKey().contains(serverName))
                        .map(Map.Entry::getValue)
                        .flatMap(Stream::of)
                        .map(detector -> detector.id)
                        .map(StringUtils::trimHosts)
                        .filter(StringUtils::isNotEmpty)
                        .collect(Collectors.toList());
                FaceSearchRequestBody body = new FaceSearchRequestBody();
                body.sources = detectorsList;
                body.imageEncodedBase64 = faceBase64;
                final AxxonNextDateTime begin = AxxonNextDateTime.from(lowerBound);
                final AxxonNextDateTime end = AxxonNextDateTime.from(higherBound);
                // The face search request is sent together with cookieId, and its response body is
                // returned as text.
                return toStrings(searchService.searchFace(begin, end, body ,cookieId));
            }

            @Override
            public Observable<String> searchPlate(long lowerBound, long higherBound, String query) {
                // The query text selects the detector: only the first id from an entry whose key
                // contains the query is used, after trimHosts. When none matches, an empty string
                // is sent.
                String detectors = Stream.of(clientConfiguration.getDetectors())
                        .filter(entry -> entry.getKey().contains(query))
                        .map(Map.Entry::getValue)
                        .flatMap(Stream::of)
                        .map(detector -> detector.id)
                        .map(StringUtils::trimHosts)
                        .filter(StringUtils::isNotEmpty)
                        .findFirst()
                        .map(StringUtils::trimHosts)
                        .orElseGet(String::new);
                final AxxonNextDateTime begin = AxxonNextDateTime.from(lowerBound);
                final AxxonNextDateTime end = AxxonNextDateTime.from(higherBound);
                AutoSearchRequestBody body = new AutoSearchRequestBody();
                // The request body is an empty AutoSearchRequestBody; the time bounds and the
                // detector id go as separate arguments.
                return toStrings(searchService.searchPlate(begin, end, detectors, body));
            }

            @Override
            public Completable cancel(SearchType type, String uuid) {
                return searchService.cancel(type, uuid).subscribeOn(Schedulers.io());
            }

            @Override
            public Observable<SearchEvent.EventsList> getResult(SearchType type, String cookieId, long offset, long limit) {
                return searchService.getResult(type, cookieId, offset, limit)
                        .subscribeOn(Schedulers.io());
            }

            // unwraps the search request result into the response body text
            public final Observable<String> toStrings(Single<Result<ResponseBody>> cook) {
                // A Result error becomes a RuntimeException with a fixed message. Otherwise the
                // whole body is read into one string, and the Single is turned into a one-item
                // Observable.
                return cook
                        .subscribeOn(Schedulers.io())
                        .flatMap(r -> r.isError() ?
                                Single.error(new RuntimeException("Unknown error during search request execution")) :
                                Single.just(r.response().body()))
                        .map(ResponseBody::string)
                        .toObservable();
            }
        });
    }

    /**
     * Builds media URLs from the server URL. Each method starts from baseBuilder() and appends
     * path segments and query parameters.
     */
    public class AxxonNextMediaUrl implements ClientApi.MediaUrl {

        // server base URL with either a cloud auth token or the login credentials
        public final HttpUrl.Builder baseBuilder() {
            // Scheme, host, port, path and query are copied from the server URL, so new segments
            // are appended after the server's own path.
            HttpUrl.Builder builder = new HttpUrl.Builder()
                    .scheme(server.getUrl().scheme())
                    .host(server.getUrl().host())
                    .port(server.getUrl().port())
                    .encodedPath(server.getUrl().encodedPath())
                    .query(server.getUrl().query());
            // The access token is fetched on every call. Cloud servers get it as the authToken
            // query parameter; all other servers get login and password as URL user info, so the
            // built string contains them.
            String accessToken = serviceFactory.getAcessToken();
            if (server.getOrigin() == Server.Origin.CLOUD) {
                builder.addQueryParameter("authToken", accessToken);
            } else {
                builder.username(server.getUserInfoLogin())
                        .password(server.getUserInfoPassword());
            }
            return builder;
        }

        @Override
        public String timestamps(String cameraUuid) {
            // Produces base/archive/media/time-on/<cameraUuid>, with the camera id percent-escaped
            // as one segment.
            HttpUrl.Builder builder = baseBuilder()
                    .addPathSegment("archive")
                    .addPathSegment("media")
                    .addPathSegment("time-on")
                    .addPathSegment(cameraUuid);
            return builder.build().toString();

        }

        @Override
        public String timestamps(String cameraUuid, String archiveUuid) {
            // archiveUuid is added with addEncodedPathSegment, so escapes already in it are kept,
            // while the camera id is escaped.
            HttpUrl.Builder builder = baseBuilder()
                    .addPathSegment("archive")
                    .addPathSegment("media")
                    .addEncodedPathSegment(archiveUuid)
                    .addPathSegment("time-on")
                    .addPathSegment(cameraUuid);
            return builder.build().toString();
        }

        @Override
        public String archiveMjpeg(Camera camera, int videoHeight, long beginTime, float speed, String archiveId) {
            HttpUrl.Builder builder = baseBuilder()
                    .addPathSegment("archive")
                    .addPathSegment("media");
            // The camera id is split on "/" and each part becomes its own segment, so "a/b/c"
            // yields three segments; they are added encoded, which keeps existing escapes.
            for (String cameraIdPart : camera.id.split("/")) {
                builder.addEncodedPathSegment(cameraIdPart);
            }
            // The begin time is formatted by AxxonNextDateTime. Speed is cast to int, which
            // truncates, so 1.5 becomes 1 and 0.5 becomes 0. Width 0 is sent with the given
            // height, and id is the camera's uuid.
            builder.addPathSegment(new AxxonNextDateTime(beginTime).toString())
                    .addQueryParameter("w", String.valueOf(0))
                    .addQueryParameter("h", String.valueOf(videoHeight))
                    .addQueryParameter("speed", String.valueOf((int) speed))
                    .addQueryParameter("format", "mjpeg")
                    .addQueryParameter("id", camera.uuid);
            // The archive parameter is added only when archiveId is not null, empty or whitespace.
            if (!org.apache.commons.lang3.StringUtils.isBlank(archiveId)) {
                builder.addQueryParameter("archive", archiveId);
            }
            return builder.build().toString();
        }

        @Override
        public String archiveMp4(String cameraId, String streamId, String archiveId, long beginTime, float speed) {
            HttpUrl.Builder builder = baseBuilder()
                    .addPathSegment("archive")
                    .addPathSegment("media");
            // Builds the same path as archiveMjpeg, but the format is mp4, the id parameter is
            // streamId, and no width or height is sent.
            for (String cameraIdPart : cameraId.split("/")) {
                builder.addEncodedPathSegment(cameraIdPart);
            }
            builder.addPathSegment(new AxxonNextDateTime(beginTime).toString())
                    .addQueryParameter("speed", String.valueOf((int) speed))
                    .addQueryParameter("format", "mp4")
                    .addQueryParameter("id", streamId);
            if (!org.apache.commons.lang3.StringUtils.isBlank(archiveId)) {
                builder.addQueryParameter("archive", archiveId);
            }
            return builder.build().toString();
        }

        @Override
        public String liveMjpeg(String cameraId, int videoHeight, float speed) {
            HttpUrl.Builder builder = baseBuilder()
                    .addPathSegment("live")
                    .addPathSegment("media");
            // Live URLs add the id parts with addPathSegment, so characters such as "%" get
            // escaped here, unlike the archive and snapshot URLs.
            for (String cameraIdPart : cameraId.split("/")) {
                builder.addPathSegment(cameraIdPart);
            }
            builder.addQueryParameter("format", "mjpeg")
                    .addQueryParameter("w", String.valueOf(0))
                    .addQueryParameter("h", String.valueOf(videoHeight));
            return builder.build().toString();
        }

        @Override
        public String liveH264(String cameraId) {
            HttpUrl.Builder builder = baseBuilder()
                    .addPathSegment("live")
                    .addPathSegment("media");
            for (String cameraIdPart : cameraId.split("/")) {
                builder.addPathSegment(cameraIdPart);
            }
            // The live H.264 URL asks for format mp4 and has no size or speed parameters.
            builder.addQueryParameter("format", "mp4");
            return builder.build().toString();
        }

        @Override
        public String snapshot(String cameraId, int videoHeight) {
            HttpUrl.Builder builder = baseBuilder()
                    .addPathSegment("live")
                    .addPathSegment("media")
                    .addPathSegment("snapshot");
            // Snapshot path is live/media/snapshot followed by the id parts, added encoded; width
            // 0 and the given height are sent as query parameters.
            for (String cameraIdPart : cameraId.split("/")) {
                builder.addEncodedPathSegment(cameraIdPart);
            }
            builder.addQueryParameter("w", String.valueOf(0))
                    .addQueryParameter("h", String.valueOf(videoHeight));
            return builder.build().toString();
        }

    }

    /**
     * Media export: start returns an export id string, status reports progress, download streams
     * the file and finish ends the export.
     */
    public class AxxonNextMediaExport implements ClientApi.MediaExport {

        @Override
        public Single<String> start(String cameraId, long startTime, long endTime, String archiveId, MediaExportParams params) {
            // Both bounds are converted to the server's time string format. The response body is
            // read whole and returned as text.
            return mediaExportApi
                    .start(cameraId, AxxonNextDateTime.from(startTime).toServerTimeString(), AxxonNextDateTime.from(endTime).toServerTimeString(), archiveId, params)
                    .subscribeOn(Schedulers.io())
                    .map(r -> r.response().body().string());
        }

        @Override
        public Single<InputStream> download(String exportId, String instanceId, DownloadingProgressListener progressListener) {
            // A separate service is built for every download so that it carries this call's
            // progress listener.
            return serviceFactory.createJsonServiceWithProgress(AxxonNextApi.MediaExport.class, progressListener)
                    .download(exportId, instanceId)
                    .map(Result::response)
                    .map(response -> Optional.ofNullable(response)
                            .filter(Response::isSuccessful)
                            .orElseThrow(() -> new IOException("download header error : " + Optional.ofNullable(response).map(r -> r.headers().toString()).orElse(null)))
                    )
                    .map(response -> Optional.ofNullable(response)
                            .filter(Response::isSuccessful).map(Response::body)
                            .orElseThrow(IOException::new)
                    )
                    .map(body -> Optional.ofNullable(body)
                            .map(ResponseBody::byteStream)
                            .orElseThrow(IOException::new)
                    )
                    .subscribeOn(Schedulers.io());
        }

        @Override
        public Completable finish(String exportId) {
            return mediaExportApi.finish(exportId).subscribeOn(Schedulers.io());
        }

        @Override
        public Single<MediaExportStatus> status(String exportId) {
            return mediaExportApi.status(exportId).subscribeOn(Schedulers.io());
        }

    }

    /**
     * Turns archive detector events and websocket camera-state messages into model events.
     */
    public class AxxonNextEvents implements ClientApi.Events {
        // the client these events belong to, for the lambdas that map them
        public final AxxonNextClient client = AxxonNextClient.this;

        @Override
        public Single<List<AlarmEvent>> detectors(String sourceId, String archiveId, long from, long to, int offset, int limit) {
            // newer servers take the time range bounds in reverse order
            boolean fromTo = server.isVersionGreaterOrEqualTo("4.1.0.5678");
            // Example: for from=100 and to=200 on a server at version 4.1.0.5678 or later, begin
            // is 200 and end is 100; older servers get begin 100 and end 200.
            AxxonNextDateTime begin = AxxonNextDateTime.from(fromTo ? to : from);
            AxxonNextDateTime end = AxxonNextDateTime.from(fromTo ? from : to);
            Observable<AxxonNextDetectorEvent.List> req;
            // A null or empty sourceId queries the detectors of all sources. Note that limit comes
            // before offset in both calls.
            if (org.apache.commons.lang3.StringUtils.isNotEmpty(sourceId)) {
                req = archiveApi.eventsDetectors(sourceId, begin, end, limit, offset, archiveId);
            } else {
                req = archiveApi.eventsDetectorsAll(begin, end, limit, offset, archiveId);
            }
            // Every page's events are flattened, mapped by EventMapper with this events object and
            // 0, cast to AlarmEvent, and collected once the request completes.
            return req
                    .flatMap(el -> Observable.fromIterable(el.events))
                    .map(e -> (AlarmEvent) new EventMapper(this, 0).apply(e))
                    .toList();
        }

        @Override
        public Flowable<Event> autoStream() {
            // No automatic event stream exists: the Flowable never emits and never completes.
            return Flowable.never();
        }

        /**
         * Builds a camera-state subscription on the shared websocket; each message is parsed to
         * the Event of its type. An empty cameraIds list means all cameras of the
         * configuration, which are fetched with blockingGet, so the calling thread waits for the
         * camera list before the stream is created.
         */
        @Override
        public Flowable<Event> eventsStream(List<String> cameraIds) {
            // Every id, whether given or loaded from the configuration, is passed through
            // StringUtils.withHosts before it goes into the request.
            List<String> hostedCameraIds = Stream.of(cameraIds.isEmpty() ? clientConfiguration.cameras().map(camera -> camera.id).toList().blockingGet() : cameraIds)
                    .map(StringUtils::withHosts)
                    .toList();

            // The request lists the cameras to include; an empty cameraIds argument has already
            // been expanded to every configured camera.
            CameraState.Request req = new CameraState.Request();
            req.includeCameraIds.addAll(hostedCameraIds);

            // The request is sent first and the channel is subscribed only after the send
            // completes (andThen). Any message already on the channel, including replies to the
            // RegisterEventWS and JobList sent in connect(), flows through here as well.
            return eventWsClient.sendMessage(req)
                    .andThen(eventWsClient.channel())
                    .toFlowable(BackpressureStrategy.BUFFER)
                    .doOnNext(v -> logger.log(Level.INFO, "CameraEvents " + v))
                    .map(JsonParser::parseString)
                    .map(json -> (Event) new MultiStepParser(this, 0).apply(json));
        }

    }

}
