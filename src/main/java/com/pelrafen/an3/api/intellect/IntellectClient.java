/*
 * Adapts one Intellect server to the app's generic Client interface. The constructor builds one
 * service per server API through the factory's JSON, XML or simple builders and hands them to
 * inner implementations, which add the io scheduler and turn raw responses into model objects.
 * Shared state lives mainly in the objects list, which cameras, layouts, stream types, audio links
 * and name lookup all read. It starts empty, so those lookups yield nothing until a loaded
 * configuration replaces it. Media URLs are assembled on each call from the server URL, its stored
 * credentials and the RTSP port held by the configuration.
 */
package com.pelrafen.an3.api.intellect;

import com.annimon.stream.Optional;
import com.annimon.stream.Stream;
import com.pelrafen.an3.api.common.Client;
import com.pelrafen.an3.api.common.ClientApi;
import com.pelrafen.an3.api.common.ThresholdLevel;
import com.pelrafen.an3.api.util.ApiServiceFactory;
import com.pelrafen.an3.api.util.ConfigCache;
import com.pelrafen.an3.api.util.LocationParser;
import com.pelrafen.an3.model.AlarmEvent;
import com.pelrafen.an3.model.AudioFrame;
import com.pelrafen.an3.model.AudioTypedOutput;
import com.pelrafen.an3.model.Barcode;
import com.pelrafen.an3.model.Camera;
import com.pelrafen.an3.model.CameraInfo;
import com.pelrafen.an3.model.Event;
import com.pelrafen.an3.model.Layout;
import com.pelrafen.an3.model.Location;
import com.pelrafen.an3.model.MacroAction;
import com.pelrafen.an3.model.Server;
import com.pelrafen.an3.model.Sorting;
import com.pelrafen.an3.model.VideoStreamInfo;
import com.pelrafen.an3.model.archive.TimeInterval;
import com.pelrafen.an3.model.archive.TimeIntervalList;
import com.pelrafen.an3.model.axxonnext.ServerVersion;
import com.pelrafen.an3.model.axxonnext.Statistic;
import com.pelrafen.an3.model.intellect.Entity;
import com.pelrafen.an3.model.intellect.IntellectAction;
import com.pelrafen.an3.model.intellect.IntellectDateTime;
import com.pelrafen.an3.model.intellect.PersonDetail;
import com.pelrafen.an3.model.push.PushClear;
import com.pelrafen.an3.model.push.PushRegistration;
import com.pelrafen.an3.model.push.PushSnooze;
import com.pelrafen.an3.model.push.PushTest;
import com.google.gson.reflect.TypeToken;

import hu.akarnokd.rxjava3.retrofit.Result;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import okhttp3.HttpUrl;
import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;

import unnamed.AudioResultFlattener;
import unnamed.EntityNameMapper;
import unnamed.BitmapMappers;
import unnamed.CameraMapper;
import unnamed.EntityIdMapper;
import unnamed.FunctionDispatcher;
import unnamed.MacroResultMapper;
import unnamed.ObjectListAdapter;
import unnamed.CameraFunctions;
import unnamed.MappingFunction;
import unnamed.EmptyNameSupplier;
import unnamed.ConfigChangedMapper;
import unnamed.FilterPredicate2;
import unnamed.AuthErrorFallback;
import unnamed.CompletableMappers;
import unnamed.MulticamCameraFilter;
import unnamed.LayoutObjectFilter;
import unnamed.CameraSortComparator;
import unnamed.IdMatchPredicate;
import unnamed.ClientResultMapper;
import unnamed.RtspStreamPredicate;
import unnamed.AlarmEventMapper;
import unnamed.TaskConsumer;
import unnamed.OnSearchCloseListener;
import unnamed.GpLoginMapper;
import unnamed.MicrophonePredicate;
import unnamed.ActionListFlattener;
import unnamed.EntityIdPredicate;
import unnamed.DomainEntriesMapper;
import unnamed.FunctionSwitch;
import unnamed.ListResultConsumer;
import unnamed.ObjectsFlatMapper;
import unnamed.KeysMapper;
import unnamed.CachedEntitiesFilter;
import unnamed.ActionDispatchConsumer;
import unnamed.EventConsumer;
import unnamed.ScrollAndFilterListener;
import unnamed.StatusEventConsumer;
import unnamed.EntityResultConsumer;
import unnamed.AudioFrameFilter;
import unnamed.ArchiveIntervalsHandler;
import unnamed.ExportErrorHandler;
import unnamed.ListResultConsumer2;
import unnamed.AlertCancelHandler;
import unnamed.MediaMapper;
import unnamed.ActionFilter;
import unnamed.LayoutEntityConsumer;
import unnamed.TimestampMapper;
import unnamed.ServerSearchFilter;
import unnamed.ResultMapper;
import unnamed.EntityMapper;
import unnamed.DatabaseCleanerPredicate;
import unnamed.LinkedMicrophoneFilter;
import unnamed.LoginResponseMapper;
import unnamed.DownloadMapper;
import unnamed.ActionPredicate;
import unnamed.MultiCaseConsumer3;
import unnamed.LinkedSpeakerFilter;
import unnamed.EntityPredicate;
import unnamed.PersonDetailMapper;
import unnamed.AudioEntityFilter;
import unnamed.LiveMapper;
import unnamed.PresetGoMapper;
import unnamed.CommonFilters;
import unnamed.AreaZoomResultMapper;

public class IntellectClient implements Client, IntellectTelemetry.ObjectSource {

    /**
     * Entity list persisted under the cache directory by ConfigCache and read back per server.
     * Both cachedCameras and loadConfiguration(true) use it, so a stored configuration can answer
     * before the server does.
     */
    public final ConfigCache<List<Entity>> entityCache;
    public final IntellectApi.Configuration configurationApi;
    public final IntellectApi.Archive archiveApi;
    public final IntellectApi.TelemetryIntl telemetryApi;
    public final IntellectApi.PushNotifications pushApi;
    public final IntellectApi.Audio audioApi;
    public final IntellectApi.BuildingPlanMedia buildingPlanMediaApi;
    public final BuildingPlan buildingPlan;
    /**
     * Has no initializer, so face() returns an empty Optional until something assigns this field.
     */
    public IntellectFace face;

    public final IntellectApi.Actions actionsApi;
    public final IntellectTelemetry telemetry;

    public Server server;
    public boolean secure;
    /**
     * Starts as an immutable empty list. Every lookup over the object list filters whatever list
     * is held here at call time, so it sees a snapshot rather than live server state.
     */
    public List<Entity> objects = Collections.emptyList();
    public LocationParser locationParser;
    public Map<String, Location> locations;
    /**
     * Returned as is by groups(); it stays null until something assigns it.
     */
    public ObjectListAdapter groups;
    public ApiServiceFactory serviceFactory;

    public ClientApi.Configuration clientConfig;
    public final ClientApi.ObjectActions objectActionsApi;
    public final ClientApi.Archive archiveView;
    /**
     * Named after the runtime class; reconnect logs the configuration hash through it.
     */
    public final Logger logger = Logger.getLogger(getClass().getSimpleName());

    /**
     * events().autoStream() dereferences this field directly, so it must be assigned before that
     * stream is requested.
     */
    public IntellectAuto autoApi;

    /**
     * The order matters only for final fields: the services are created before the inner helpers
     * that capture them. entityCache is read lazily inside ConfigurationImpl methods, so assigning
     * it after clientConfig is fine.
     */
    public IntellectClient(@NotNull Server server, @NotNull ApiServiceFactory serviceFactory, @NotNull String cacheDir, boolean secure) {
        new ArrayList<>();
        this.locationParser = new LocationParser();
        this.locations = new HashMap<>();
        this.server = server;
        this.secure = secure;
        this.serviceFactory = serviceFactory;
        this.configurationApi = this.serviceFactory.createJsonService(IntellectApi.Configuration.class);
        this.actionsApi = this.serviceFactory.createJsonService(IntellectApi.Actions.class);
        this.buildingPlanMediaApi = this.serviceFactory.createSimpleService(IntellectApi.BuildingPlanMedia.class);
        this.archiveApi = this.serviceFactory.createXmlService(IntellectApi.Archive.class);
        this.telemetryApi = this.serviceFactory.createXmlService(IntellectApi.TelemetryIntl.class);
        this.pushApi = this.serviceFactory.createJsonService(IntellectApi.PushNotifications.class);
        this.audioApi = this.serviceFactory.createXmlService(IntellectApi.Audio.class);
        this.clientConfig = new ConfigurationImpl();
        // The anonymous TypeToken subclass keeps the full generic type List<Entity> at runtime,
        // which Gson needs to rebuild the cached list with Entity elements.
        this.entityCache = new ConfigCache<>(cacheDir, new TypeToken<List<Entity>>() {});
        this.objectActionsApi = new ObjectActionsImpl();
        this.archiveView = new ArchiveImpl();
        // Passes this client as the telemetry's object source, so telemetry works from the same
        // client state rather than a copy.
        this.telemetry = new IntellectTelemetry(this.telemetryApi, this);
        // The building plan shares the configuration service with this client and gets its own
        // simple service for plan media.
        this.buildingPlan = new BuildingPlan(configurationApi, buildingPlanMediaApi);
    }

    @NotNull
    @Override
    public ClientApi.MacroActions actions() {
        return new ClientApi.MacroActions() {
            @Override
            public Single<Boolean> executeAction(String actionId) {
                // singleOrError fails if the mapped stream ends without an item or emits more than
                // one, so a malformed response surfaces as an error instead of a default value.
                return actionsApi.executeMacro(actionId, "")
                    .subscribeOn(Schedulers.io())
                    .map(MacroResultMapper.INSTANCE)
                    .singleOrError();
            }

            @Override
            public Observable<MacroAction> getActions(boolean all) {
                // The response is flattened into single entries before filtering, so filtering and
                // mapping work per action and callers receive them one at a time.
                return actionsApi.macroActions()
                        .subscribeOn(Schedulers.io())
                        .flatMap(BitmapMappers.macroActions)
                        .filter(ActionFilter.notHidden)
                        .map(CompletableMappers.toMacroAction);
            }

            @NotNull
            @Override
            public Optional<ClientApi.ObjectActions> objectActions() {
                // Always present, and it is the same ObjectActionsImpl instance created in the
                // constructor.
                return Optional.of(objectActionsApi);
            }

            @Override
            public Completable sendBarcode(String barcode, String serial, String startedAt) {
                // Runs the upload on the io scheduler so the caller's thread is never blocked by
                // the request.
                return actionsApi.barcode(new Barcode(barcode, serial, startedAt))
                        .subscribeOn(Schedulers.io());
            }
        };
    }

    @Override
    public @NotNull ClientApi.CombinedArchive combinedArchive() {
        // A camera is in the combined archive when the archive holds any records for it.
        return cameraId -> archive().depth(cameraId, "").filter(interval -> !interval.isEmpty()).isEmpty().map(empty -> !empty);
    }

    @Override
    public Single<Client> connect() {
        // configuration().connect() is loadConfiguration(true), so a cached configuration may
        // complete the connect before the server has answered. The success and error hooks run
        // before the result is mapped to this Client.
        return configuration()
                .connect()
                .doOnSuccess(new StatusEventConsumer(this, 0))
                .doOnError(new ExportErrorHandler(this, 0))
                .map(new ClientResultMapper(this, 1));
    }

    @NotNull
    @Override
    public Server getServer() {
        return server;
    }

    @NotNull
    @Override
    public Optional<ClientApi.Alerts> alerts() {
        // Optional features this server type does not offer report empty, so callers have to check
        // presence before use.
        return Optional.empty();
    }

    @NotNull
    @Override
    public Optional<ClientApi.Statistics> statistics() {
        return Optional.empty();
    }

    @NotNull
    @Override
    public Optional<ClientApi.Face> face() {
        return Optional.ofNullable(face);
    }

    @NotNull
    @Override
    public Optional<ClientApi.CameraStateApi> cameraState() {
        return Optional.empty();
    }

    @NotNull
    @Override
    public ClientApi.Events events() {
        return new ClientApi.Events() {
            @Override
            public Single<List<AlarmEvent>> detectors(String regexServerFilter, String regexPlayFilter, long timeFrom, long timeTo, int videoSourceId, int limit) {
                // Ordering the bounds with max and min makes the argument order irrelevant:
                // timeFrom 500 and timeTo 1000 still send 1000 first and 500 second. The limit
                // goes to the server before the two regex filters run locally, so the returned
                // list can be shorter than limit.
                return configurationApi.events(new IntellectDateTime(Math.max(timeFrom, timeTo)), new IntellectDateTime(Math.min(timeFrom, timeTo)), limit)
                        .flatMapIterable(AreaZoomResultMapper.INSTANCE)
                        .map(new AlarmEventMapper(IntellectClient.this, 1))
                        .filter(new ServerSearchFilter(regexServerFilter))
                        .filter(new ScrollAndFilterListener(regexPlayFilter, 1))
                        .toList();
            }

            @Override
            public Flowable<Event> eventsStream(List<String> eventTypes) {
                // Never emits, completes or fails, so subscribers wait until they dispose. The
                // requested event types are not read.
                return Flowable.never();
            }

            @Override
            public Flowable<Event> autoStream() {
                // Each item from the auto API is cast to Event, which throws ClassCastException
                // for anything that is not an Event.
                return autoApi.events().map(Event.class::cast);
            }
        };
    }

    @NotNull
    @Override
    public Optional<ClientApi.BuildingPlan> floorPlan() {
        // Always present, and it is the BuildingPlan built in the constructor.
        return Optional.of(buildingPlan);
    }

    @Override
    public List<Entity> getObjects() {
        return objects;
    }

    @NotNull
    @Override
    public ClientApi.Groups groups() {
        return this.groups;
    }

    @NotNull
    @Override
    public ClientApi.MediaUrl mediaUrl() {
        // A new instance per call that reads server on every method call, so changes to server's
        // URL, credentials or version show up in later URLs.
        return new ClientApi.MediaUrl() {

            @Override
            public String archiveMjpeg(Camera camera, int width, long timestamp, float speed, String orientation) {
                // Starts from the server URL's scheme, host, port and base path, then appends the
                // secure/video/move.do segments.
                HttpUrl.Builder result = new HttpUrl.Builder()
                        .scheme(server.getUrl().scheme())
                        .host(server.getUrl().host())
                        .port(server.getUrl().port())
                        .encodedPath(server.getUrl().encodedPath())
                        .addPathSegment("secure")
                        .addPathSegment("video")
                        .addPathSegment("move.do")
                        .addQueryParameter("version", "4.9.0.0")
                        .addQueryParameter("sessionid", "1234567890")
                        .addQueryParameter("video_in", camera.id)
                        ;
                // A width of 0 omits the parameter; any other value, negative included, is sent.
                if (width != 0) {
                    result.addQueryParameter("imageWidth", String.valueOf(width));
                }
                // The sign of speed picks the direction. For example, 2 gives arc.play with
                // speed_factor 2.0, and 1 gives arc.play with no factor. -0.5 gives
                // arc.play.reverse with speed_factor 0.5, and -1 gives reverse with no factor. 0
                // falls into the reverse branch and sends speed_factor 0.0.
                if (speed > 0) {
                    result.addQueryParameter("command", "arc.play");
                    if (speed != 1) {
                        result.addQueryParameter("speed_factor", String.valueOf(speed));
                    }
                } else {
                    result.addQueryParameter("command", "arc.play.reverse");
                    if (Math.abs(speed) != 1)
                        result.addQueryParameter("speed_factor", String.valueOf((double) Math.abs(speed)));
                }
                // Only null is skipped here, so an empty login or password is still sent as an
                // empty parameter.
                if (server.getUserInfoLogin() != null)
                    result.addQueryParameter("login", server.getUserInfoLogin());
                if (server.getUserInfoPassword() != null)
                    result.addQueryParameter("password", server.getUserInfoPassword());
                // Added pre-encoded so IntellectDateTime's text reaches the server exactly as
                // formatted.
                result.addEncodedQueryParameter("time_from", new IntellectDateTime(timestamp).toString());
                result.addQueryParameter("normalize", "true");
                // OkHttp writes spaces in query values as %20; every %20 in the finished URL is
                // rewritten to + to suit the server's form-style parsing.
                return result.build()
                        .toString()
                        .replaceAll("%20", "+");
            }

            @Override
            public String archiveMp4(String camera, String layout, String highlight, long timestamp, float scale) {
                // Empty credentials become the literal "fake", so the URL always carries a
                // user-info part.
                String login = server.getUserInfoLogin().isEmpty() ? "fake" : server.getUserInfoLogin();
                String pwd = server.getUserInfoPassword().isEmpty() ? "fake" : server.getUserInfoPassword();
                // The path uses the server host but the configured RTSP port, 554 unless changed,
                // and none of the server URL's base path.
                String cameraId = extractId(camera);
                HttpUrl.Builder builder = new HttpUrl.Builder()
                        .scheme(server.getUrl().scheme())
                        .host(server.getUrl().host())
			            .port(clientConfig.getRtspPort())
                        .username(login)
                        .password(pwd)
                        .addPathSegment("archive")
                        .addQueryParameter("id", cameraId)
                        .addQueryParameter("z", String.valueOf((int) scale))
                        .addEncodedQueryParameter("time_begin", new IntellectDateTime(timestamp).forRtspArchive())
                        .addEncodedQueryParameter("time_end", new IntellectDateTime(System.currentTimeMillis()).forRtspArchive())
                ;
                Optional<String> micro = audio(camera).microphone();
                boolean supportAudio = server.isVersionGreaterOrEqualTo("4.11.0.0");
                if (micro.isPresent() && supportAudio) {
                    String microId = extractId(micro.get());
                    if (!microId.isEmpty()) {
                        builder.addQueryParameter("mic_id", microId);
                    }
                }
                return builder.toString()
                        .replace("http", "rtsp")
                        .replace("%2F", "/");
            }

            // the part after the first ':', or an empty string if there is none
            public final String extractId(String cameraId) {
                // split drops trailing empty strings, so "CAM:3" and "CAM:3:x" both give "3".
                // "CAM:" and "CAM" give arrays with one element, so the index throws and an empty
                // string is returned. A null id also ends in the catch.
                try {
                    return cameraId.split(":")[1];
                } catch (Exception e) {
                    return "";
                }
            }

            @Override
            public String liveMjpeg(String camera, int width, float fps) {
                String login = server.getUserInfoLogin().isEmpty() ? "fake" : server.getUserInfoLogin();
                String pwd = server.getUserInfoPassword().isEmpty() ? "fake" : server.getUserInfoPassword();
                String version = server.isVersionGreaterOrEqualTo("4.10.0") ?"4.10.0" : "4.9.0.0";
                // Credentials go both into the URL's user-info part and into the login and
                // password query parameters.
                HttpUrl.Builder uri = new HttpUrl.Builder()
                        .scheme(server.getUrl().scheme())
                        .host(server.getUrl().host())
                        .port(server.getUrl().port())
                        .encodedPath(server.getUrl().encodedPath())
                        .username(login)
                        .password(pwd)
                        .addPathSegment("secure")
                        .addPathSegment("video")
                        .addPathSegment("move.do")
                        .addQueryParameter("login", login)
                        .addQueryParameter("password", pwd)
                        .addQueryParameter("version", version)
                        .addQueryParameter("sessionid", "1234567890")
                        .addQueryParameter("normalize", "true")
                        .addQueryParameter("video_in", camera);
                // Only positive values are sent, so 0 or a negative width or fps leaves the choice
                // to the server.
                if (width > 0) {
                    uri.addQueryParameter("imageWidht", String.valueOf(width));
                }
                if (fps > 0) {
                    uri.addQueryParameter("fps", String.valueOf(fps));
                }
                return uri
                        .build()
                        .toString();
            }

            @Override
            public String liveH264(String camera) {
                String login = server.getUserInfoLogin().isEmpty() ? "fake" : server.getUserInfoLogin();
                String pwd = server.getUserInfoPassword().isEmpty() ? "fake" : server.getUserInfoPassword();
                String cameraId = extractId(camera);
                HttpUrl.Builder builder = new HttpUrl.Builder()
                .scheme(server.getUrl().scheme())
                .host(server.getUrl().host())
                .port(clientConfig.getRtspPort())
                .username(login)
                .password(pwd)
                .addPathSegment(cameraId);
                Optional<String> micro = audio(camera).microphone();
                boolean supportAudio = server.isVersionGreaterOrEqualTo("4.11.0.0");
                if (micro.isPresent() && supportAudio) {
                    String microId = extractId(micro.get());
                    if (!microId.isEmpty()) {
                        builder.addQueryParameter("mic_id", microId);
                    }
                }

                return builder.toString()
                    .replace("http", "rtsp")
                    .replace("%2F", "/");
            }

            @Override
            public String snapshot(String camera, int width) {
                String login = server.getUserInfoLogin().isEmpty() ? "fake" : server.getUserInfoLogin();
                String pwd = server.getUserInfoPassword().isEmpty() ? "fake" : server.getUserInfoPassword();
                HttpUrl.Builder uri = new HttpUrl.Builder()
                        .scheme(server.getUrl().scheme())
                        .host(server.getUrl().host())
                        .port(server.getUrl().port())
                        .encodedPath(server.getUrl().encodedPath())
                        .addPathSegment("secure")
                        .addPathSegment("video")
                        .addPathSegment("image.jpg")
                        .addQueryParameter("login", login)
                        .addQueryParameter("password", pwd)
                        .addQueryParameter("video_in", camera)
                        .addQueryParameter("version", "4.7.8.0");
                // As in archiveMjpeg, only a width of exactly 0 is left out.
                if (width != 0) {
                    uri.addQueryParameter("width", String.valueOf(width));
                }
                return uri.build().toString();
            }

            @Override
            public String timestamps(String archiveId) {
                // Keeps the server URL's existing path and appends archive/media/time-on/ followed
                // by the escaped archive id.
                return server.getUrl().newBuilder()
                        .addPathSegment("archive")
                        .addPathSegment("media")
                        .addPathSegment("time-on")
                        .addPathSegment(archiveId)
                        .build()
                        .toString();
            }

            @Override
            public String timestamps(String timeInterval, String archiveId) {
                // The interval segment is added without escaping, so callers must pass it already
                // percent-encoded; it sits between media and time-on.
                return server.getUrl().newBuilder()
                        .addPathSegment("archive")
                        .addPathSegment("media")
                        .addEncodedPathSegment(timeInterval)
                        .addPathSegment("time-on")
                        .addPathSegment(archiveId)
                        .build()
                        .toString();
            }
        };
    }

    @NotNull
    @Override
    public ClientApi.Video video(String id) {
        // Creates a fresh IntellectVideo over the shared archive service on every call.
        return new IntellectVideo(archiveApi, id);
    }

    @NotNull
    @Override
    public ClientApi.Video video(String id, String videoSourceId) {
        // Delegates to video(id), so the video source id has no effect for this server type.
        return video(id);
    }

    @NotNull
    @Override
    public ClientApi.Archive archive() {
        return archiveView;
    }

    @NotNull
    @Override
    public ClientApi.Configuration configuration() {
        return clientConfig;
    }

    @NotNull
    @Override
    public Optional<ClientApi.LayoutsApi> layouts() {
        return Optional.of(layoutsApi);
    }

    @NotNull
    @Override
    public Optional<ClientApi.Search> searchApi() {
        return Optional.empty();
    }

    @NotNull
    @Override
    public ClientApi.Telemetry telemetry() {
        return telemetry;
    }

    @NotNull
    @Override
    public ClientApi.Audio audio(String id) {
        // A new AudioImpl each call, holding only the id; microphone and speaker lookups rescan
        // the current objects each time.
        return new AudioImpl(id);
    }

    @NotNull
    @Override
    public ClientApi.PushNotifications pushes() {
        // Each push call subscribes on the io scheduler. unregister returns a Result, so an HTTP
        // or network failure arrives as a value to inspect rather than as an error signal.
        return new ClientApi.PushNotifications() {
            @Override
            public Completable clear(PushClear item) {
                return pushApi.clear(item).subscribeOn(Schedulers.io());
            }

            @Override
            public Completable register(PushRegistration item) {
                return pushApi.register(item).subscribeOn(Schedulers.io());
            }

            @Override
            public Completable snooze(PushSnooze item) {
                return pushApi.snooze(item).subscribeOn(Schedulers.io());
            }

            @Override
            public Completable test(PushTest item) {
                return pushApi.test(item).subscribeOn(Schedulers.io());
            }

            @Override
            public Single<Result<ResponseBody>> unregister(String token) {
                return pushApi.unregister(token).subscribeOn(Schedulers.io());
            }
        };
    }

    @NotNull
    @Override
    public Optional<ClientApi.MediaExport> mediaExport() {
        return Optional.empty();
    }

    public ClientApi.LayoutsApi layoutsApi;

    /**
     * Works on a snapshot: the layout list and the instance block read objects once, when the
     * instance is created, so later configuration loads are not reflected.
     */
    public class LayoutsImpl implements ClientApi.LayoutsApi {
        /**
         * Field initializers and instance blocks run in textual order, so layoutList is already
         * built when the block below hands this instance to LayoutEntityConsumer.
         */
        public final List<Layout> layoutList = Stream.of(objects)
                .filter(EntityPredicate.isMonitor)
                .map(EntityMapper.LAYOUT)
                .toList();

        {
            Stream.of(objects)
                    .filter(LayoutObjectFilter.INSTANCE)
                    .filter(CommonFilters.layoutObject)
                    .forEach(new LayoutEntityConsumer(this));
        }


        @Override
        public Observable<Camera> camerasOfLayout(String id) {
            // Takes the first layout whose id matches. An unknown id yields an empty stream rather
            // than an error.
            Optional<Layout> layout = Stream.of(layoutList)
                    .filter(new IdMatchPredicate(id, 1))
                    .findFirst();
            return layout.isPresent() ? Observable.fromIterable(layout.get().getCameras()) : Observable.empty();
        }

        @Override
        public Observable<Layout> layouts() {
            return Observable.fromIterable(layoutList);
        }
    }

    public class ObjectActionsImpl implements ClientApi.ObjectActions {
        @Override
        public Single<Boolean> executeAction(String actionId, String objectId) {
            // Sends an empty third argument. singleOrError fails unless exactly one mapped result
            // arrives.
            return actionsApi.executeAction(actionId, objectId, "")
                    .subscribeOn(Schedulers.io())
                    .map((io.reactivex.rxjava3.functions.Function) FunctionSwitch.successCode)
                    .singleOrError();
        }

        @Override
        public Observable<IntellectAction> getActions(String actionId) {
            // The response is flattened first so that each action goes through the three filters
            // separately.
            return actionsApi.objectActions(actionId)
                    .subscribeOn(Schedulers.io())
                    .flatMap(ActionListFlattener.INSTANCE)
                    .filter(DatabaseCleanerPredicate.NOT_SIP)
                    .filter(FilterPredicate2.NON_MUX_ACTIONS)
                    .filter(ActionPredicate.INSTANCE);
        }
    }

    public class AudioImpl implements ClientApi.Audio {
        /**
         * The id given at construction. microphone() and speaker() hand this instance to their
         * link filters so the match is made against this audio source.
         */
        public String audioId;

        public AudioImpl(String id) {
            audioId = id;
        }

        @Override
        public Observable<AudioFrame> audioInArc(String id, long from, long to) {
            // Unlike most calls here, this one sets no scheduler, so the request runs on whichever
            // thread subscribes.
            return audioApi.arcIn(id, new IntellectDateTime(from), new IntellectDateTime(to))
                    .flatMap(AudioResultFlattener.INSTANCE)
                    .filter(CommonFilters.audioData)
                    .map(MediaMapper.audioFrame);
        }

        @Override
        public Observable<AudioFrame> audioInLive(String id) {
            return audioApi.liveIn(id)
                    .flatMap(TimestampMapper.AUDIO_FRAMES)
                    .filter(AudioFrameFilter.INSTANCE)
                    .map(KeysMapper.INSTANCE);
        }

        @Override
        public Observable<ResponseBody> audioOut(String id, AudioTypedOutput output) {
            return audioApi.out(id, output);
        }

        @Override
        public Observable<ResponseBody> audioStop(String audioStreamId) {
            // Completes at once without contacting the server.
            return Observable.empty();
        }

        @Override
        public Optional<String> microphone() {
            // Returns the first matching entity's id in list order, or an empty Optional when
            // objects is empty or nothing matches.
            return Stream.of(objects).filter(AudioEntityFilter.INSTANCE)
                    .filter(new LinkedMicrophoneFilter(this))
                    .filter(MicrophonePredicate.INSTANCE)
                    .map(EntityIdMapper.INSTANCE)
                    .findFirst();
        }

        @Override
        public Optional<String> speaker() {
            // Same scan as microphone(), with speaker filters, and returns the first match in list
            // order.
            return Stream.of(objects)
                    .filter(CameraFunctions.Companion.getStatePairer())
                    .filter(new LinkedSpeakerFilter(this))
                    .filter(EntityPredicate.hasSpeaker)
                    .map(EntityMapper.SPEAKER_ID)
                    .findFirst();
        }
    }

    public class ConfigurationImpl implements ClientApi.Configuration {
        // the client this configuration belongs to, for the lambdas that map its objects
        public final IntellectClient client = IntellectClient.this;

        /**
         * The default is the standard RTSP port. archiveMp4 and liveH264 read it through
         * getRtspPort().
         */
        public int rtspPort = 554;
        public List pendingCameras = new ArrayList<Object>();
        public final Map<String, Set<String>> cameraGroups = new HashMap<>();
        public final Map<String, Set<String>> linkedObjects = new HashMap<>();

        @Override
        public Observable<Camera> cameras() {
            // Sorting is fixed to the server's own order; no other mode is chosen here.
            Sorting.Cameras mode = Sorting.Cameras.Server;
            if (objects == null || objects.size() == 0) {
                return Observable.empty();
            } else {
                // Built from the list held at call time, so cameras() before a successful load
                // emits nothing.
                return Observable.fromIterable(objects)
                        .filter(FilterPredicate2.CAMERA_FILTER)
                        .sorted(new CameraSortComparator(mode))
                        .map((io.reactivex.rxjava3.functions.Function) new CameraMapper(this, 0));
            }
        }

        @Override
        public Single<List<Camera>> cachedCameras() {
            // Any failure reading or decoding the cache becomes an empty list, so callers cannot
            // tell a missing cache from a server with no cameras.
            return entityCache.get(server)
                    .flatMapObservable(ObjectsFlatMapper.INSTANCE)
                    .filter(FilterPredicate2.CAMERA_FILTER)
                    .map((io.reactivex.rxjava3.functions.Function) new CameraMapper(this, 0))
                    .toList()
                    .onErrorReturnItem(Collections.emptyList())
                    ;
        }

        @Override
        public @NotNull Optional<CameraInfo> cameraInfo(String cameraId) {
            return Optional.empty();
        }

        @Override
        public Single<Camera> cameraById(String cameraId) {
            // Searches only the currently loaded cameras. If none matches, firstOrError fails with
            // NoSuchElementException.
            return cameras()
                    .filter(new MulticamCameraFilter(this, cameraId))
                    .firstOrError();
        }

        @Override
        public Single<List<PersonDetail>> personDetails() {
            // subscribeOn placed at the end still moves the whole chain, including the request,
            // onto the io scheduler.
            return configurationApi.persons()
                .toObservable()
                .flatMapIterable(PresetGoMapper.INSTANCE)
                .map(PersonDetailMapper.INSTANCE)
                .toList()
                .subscribeOn(Schedulers.io());
        }

        @Override
        public Observable<VideoStreamInfo> streams(String cameraId) {
            Statistic.StreamType type;
            // Makes no server request: the stream type is decided from the loaded entity for this
            // id. An unknown id falls back to MJPEG, and the single emitted info is built locally.
            Optional<Entity> cameraEntity = Stream.of(objects)
                    .filter(new EntityIdPredicate(cameraId))
                    .filter(new RtspStreamPredicate(this))
                    .findFirst();
            if (cameraEntity.isPresent()) {
                type = Statistic.StreamType.RTSP;
            } else {
                type = Statistic.StreamType.MJPEG;
            }
            final com.pelrafen.an3.model.axxonnext.Statistic stream = Statistic.makeFake(type, 0);

            return Observable.just(VideoStreamInfo.create(cameraId, stream));
        }

        // takes whichever of the cached and the server configuration arrives first
        public Single<Boolean> loadConfiguration(Boolean storedFirst) {
            // Single.never() makes the cache branch stay silent when storedFirst is false, so only
            // the server fetch can complete the merge.
            Single<List<Entity>> loadStored = Single.never();
            if (storedFirst) {
                // If the filter rejects the cached list, toSingle() fails, and that failure goes
                // to the onErrorResumeNext fallback instead of ending the load.
                loadStored = entityCache.get(server)
                        .filter(CachedEntitiesFilter.INSTANCE)
                        .toSingle()
                        .doOnSuccess(new ArchiveIntervalsHandler(this, 2))
                        .onErrorResumeNext(GpLoginMapper.INSTANCE);
            }

            Observable<Entity> cams;
            // firstOrError takes the first list to arrive and then cancels the merged sources.
            // When the cache wins, the pending server fetch is dropped along with its success
            // hook. An error from either source before any list arrives fails the whole load,
            // because merge does not delay errors.
            cams = Single.merge(loadStored.doOnSuccess(new MultiCaseConsumer3(this, 1)),
                    fetchObjects().doOnSuccess(new ListResultConsumer2(this, 0)))
                    .subscribeOn(Schedulers.io())
                    .firstOrError()
                    .toObservable()
                    .flatMapIterable(DomainEntriesMapper.INSTANCE);
            // Each entity from the winning list is mapped and passed through three per-item hooks.
            // The collected list then goes through a final hook and is mapped to the Boolean
            // result.
            return cams
                            .map(new FunctionDispatcher(this, 0))
                            .doOnNext(new AlertCancelHandler(this, 2))
                            .doOnNext(new TaskConsumer(this, 1))
                            .doOnNext(new EntityResultConsumer(this, 0))
                            .toList()
                            .doOnSuccess(new ActionDispatchConsumer(this, 0)).map(new DownloadMapper(this, 2));
        }

        public Single<List<Entity>> fetchObjects() {
            // Sets no scheduler of its own; inside loadConfiguration it runs on io because of the
            // subscribeOn there.
            return configurationApi.objects()
                    .doOnSuccess(new ListResultConsumer(this, 0)) // fetch from server
                    .doOnError(new EventConsumer(this, 2));
        }

        @Override
        public Single<Long> serverTime() {
            // Derives the server time from the raw version response rather than from a dedicated
            // time endpoint.
            return configurationApi.versionRaw()
                    .subscribeOn(Schedulers.io())
                    .map(AuthErrorFallback.INSTANCE);
        }

        // how far this device's clock runs ahead of the server's, measured after a load
        public long timeOffset;

        /**
         * Computes the offset but does not store it. It is kept only when a caller passes the
         * result to saveTimeOffset. The delay argument is not read.
         */
        public Single<Long> loadAndSetTimeOffset(Long delay) {
            return serverTime().map(time -> (Long) LoginResponseMapper.serverTimeOffset.apply(time));
        }

        public void saveTimeOffset(Long offset) {
            timeOffset = offset;
        }

        @Override
        public int getRtspPort() {
            return rtspPort;
        }

        @Override
        public void setRtspPort(int rtspPort) {
            this.rtspPort = rtspPort;
        }

        @Override
        public Single<Boolean> connect() {
            // Passing true lets a cached configuration answer first, which makes startup possible
            // before the server replies.
            return loadConfiguration(true);
        }

        @Override
        public @NotNull String getNameById(@NotNull String id) {
            // When no entity matches the id, the name comes from EmptyNameSupplier instead of
            // failing.
            return Stream.of(objects)
                    .filter(new OnSearchCloseListener(id))
                    .map(EntityNameMapper.INSTANCE)
                    .findFirst()
                    .orElseGet(EmptyNameSupplier.INSTANCE);
        }

        @Override
        public Single<Boolean> reconnect() {
            // List.hashCode combines its elements' hashes in order. It is taken before the reload
            // starts, so ConfigChangedMapper can compare the old snapshot against the newly loaded
            // one.
            int oldHash = objects.hashCode();
            logger.info("RECONNECT. Config hash=" + oldHash);
            // false skips the cache, so only a fresh server answer can complete a reconnect.
            return loadConfiguration(false)
                    .map(new ConfigChangedMapper(this, oldHash));

        }

        @Override
        public Completable checkAuth() {
            // Completes when the server accepts the stored credentials and fails otherwise; it
            // runs on io.
            return configurationApi.checkAuth().subscribeOn(Schedulers.io());
        }

        @Override
        public Observable<Void> configurationUpdated() {
            // Never emits, so subscribers are never told about configuration changes through this
            // stream.
            return Observable.never();
        }

        @Override
        public Single<com.pelrafen.an3.model.axxonnext.ServerVersion> version() {
            // Reads the same raw version response as serverTime(), mapped to a ServerVersion
            // instead.
            return configurationApi.versionRaw()
                    .map(MappingFunction.resultToServerVersion)
                    .subscribeOn(Schedulers.io());
        }
    }

    public class ArchiveImpl implements ClientApi.Archive {
        @Override
        public Observable<TimeInterval> depth(String id, String mask) {
            // Each depth response becomes one TimeInterval. combinedArchive relies on these
            // intervals being empty when the archive holds nothing.
            return archiveApi.depth(id)
                    .subscribeOn(Schedulers.io())
                    .map(LiveMapper.ARCHIVE_DEPTH);
        }

        @Override
        public Observable<TimeIntervalList> intervals(String id, TimeInterval parentInterval, int level, ThresholdLevel threshold, String mask) {
            // The parent interval's begin and end are converted to the server's date format, and
            // the threshold is sent in seconds. The parent interval also goes to the result mapper
            // that builds the child list.
            return archiveApi.intervals(id, new IntellectDateTime(parentInterval.getBegin()), new IntellectDateTime(parentInterval.getEnd()), level, 0, threshold.getSeconds())
                    .subscribeOn(Schedulers.io())
                    .map((io.reactivex.rxjava3.functions.Function) new ResultMapper(parentInterval, 0));
        }

        @Override
        public Single<List<Long>> calendar(String id, String mask) {
            // Neither succeeds nor fails, so a subscriber waits until it disposes or applies its
            // own timeout.
            return Single.never();
        }
    }
}
