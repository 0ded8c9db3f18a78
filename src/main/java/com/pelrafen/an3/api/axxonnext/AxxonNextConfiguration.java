/*
 * Loads one server's camera configuration into in-memory maps and serves cameras, streams,
 * layouts, groups and live camera states from them. loadConfiguration picks a source by server
 * version: the camera list on newer servers, video-source endpoints on older ones. Each source can
 * race against its disk cache, and the winner is turned into cameras by a build method that clears
 * and refills cameraMap. Most lookups (cameras, cameraById, getNameById, streams, layout cells)
 * read cameraMap, so they only find cameras after a load has run. After each successful load,
 * groups is replaced by an AxxonNextGroups built from cameraGroups, which only the camera-list
 * build fills. AxxonNextGroups wraps the group tree, resolving its members through cameraById.
 */
package com.pelrafen.an3.api.axxonnext;

import com.annimon.stream.Optional;
import com.annimon.stream.Stream;
import com.pelrafen.an3.api.common.ClientApi;
import com.pelrafen.an3.api.util.ConfigCache;
import com.pelrafen.an3.api.util.LocationParser;
import com.pelrafen.an3.api.util.MapUtils;
import com.pelrafen.an3.api.util.StringUtils;
import com.pelrafen.an3.model.Camera;
import com.pelrafen.an3.model.CameraInfo;
import com.pelrafen.an3.model.Layout;
import com.pelrafen.an3.model.axxonnext.layouts.Cell;
import unnamed.EventsJsonParser;
import unnamed.ResponseTransformer;
import unnamed.StateConsumer;
import com.pelrafen.an3.model.Location;
import com.pelrafen.an3.model.Server;
import com.pelrafen.an3.model.VideoStreamInfo;
import com.pelrafen.an3.model.axxonnext.CameraList;
import com.pelrafen.an3.model.axxonnext.CameraNamesMaker;
import com.pelrafen.an3.model.axxonnext.CameraState;
import com.pelrafen.an3.model.axxonnext.ServerVersion;
import com.pelrafen.an3.model.axxonnext.SourceEndpoint;
import com.pelrafen.an3.model.intellect.PersonDetail;
import com.google.gson.reflect.TypeToken;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Logger;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;

public class AxxonNextConfiguration implements ClientApi.Configuration {

    public static final Logger logger = Logger.getLogger(AxxonNextConfiguration.class.getName());

    public final AxxonNextApi.Configuration configuration;
    public final AxxonNextApi.GroupsApi groupsApi;
    public final CameraStateProvider cameraStateApi;
    public final ClientApi.LayoutsApi layoutsApi;
    public final ConfigCache<CameraList> cameraListCache;
    public final Server server;
    public final ConfigCache<Map<String, SourceEndpoint>> sourceEndpointsCache;
    public final PublishSubject<Void> configurationUpdates = PublishSubject.create();
    public final boolean withHostPrefix;
    /**
     * Keyed by camera id: the endpoint origin when built from endpoints, getStreamId() when built
     * from the camera list.
     */
    public final Map<String, Camera> cameraMap = new HashMap<>();
    public final LocationParser locationParser = new LocationParser();
    public final Map<String, CameraList.Ptz> ptzs = new HashMap<>();
    public final Map<String, Set<String>> cameraGroups = new HashMap<>();
    /**
     * Per-camera cache filled by streams() only with non-empty results, so a camera with no usable
     * streams is queried again on each call.
     */
    public final Map<String, List<VideoStreamInfo>> streamsByCamera = new HashMap<>();
    public final Map<String, List<CameraList.Detector>> detectors = new HashMap<>();
    public final Map<String, CameraInfo> cameraInfos = new HashMap<>();
    public final AxxonNextApi.Statistics statistics;
    public final AxxonNextApi.EventWSClient eventClient;

    /**
     * Stays 0 until setRtspPort is called.
     */
    public int rtspPort = 0;
    /**
     * Null until the first successful loadConfiguration creates an AxxonNextGroups.
     */
    public ClientApi.Groups groups;
    /**
     * Holds the last layout list fetched by LayoutsProvider, wrapped as unmodifiable.
     */
    public List<Layout> layouts = Collections.emptyList();
    // the monitors found on each server, by id
    public final Map<Server, Map<String, String>> monitorsByServer = new HashMap<>();

    public AxxonNextConfiguration(AxxonNextApi.Configuration configuration,
                                  AxxonNextApi.Statistics statistics,
                                  AxxonNextApi.GroupsApi groupsApi,
                                  AxxonNextApi.EventWSClient eventClient,
                                  Server server,
                                  String cacheDir,
                                  boolean withPrefix) {
        this.configuration = configuration;
        this.statistics = statistics;
        this.groupsApi = groupsApi;
        this.server = server;
        this.eventClient = eventClient;
        this.withHostPrefix = withPrefix;

        layoutsApi = new LayoutsProvider(configuration);
        cameraStateApi = new CameraStateProvider();
        // The anonymous TypeToken subclass keeps the full generic type so Gson can deserialize the
        // cached map.
        sourceEndpointsCache = new ConfigCache<>(cacheDir, new TypeToken<Map<String, SourceEndpoint>>() {
        });
        cameraListCache = new ConfigCache<>(cacheDir, new TypeToken<CameraList>() {
        });
    }

    @Override
    public Single<Boolean> connect() {
        // Uses the disk cache, so a cached configuration can satisfy the connect before the server
        // answers; true means at least one camera was built.
        return loadConfiguration(true);
    }

    @Override
    public Observable<Void> configurationUpdated() {
        return configurationUpdates;
    }

    @Override
    public Observable<Camera> cameras() {
        // Iterates cameraMap directly, so it reflects whatever the last build put there.
        return Observable.fromIterable(cameraMap.values());
    }

    @Override
    public Single<Camera> cameraById(@NotNull String cameraId) {
        // Linear scan over cameraMap; fails with NoSuchElementException when no camera has that
        // id.
        return cameras().filter(camera -> camera.id.equals(cameraId)).firstOrError();
    }

    @Override
    @NotNull
    public Optional<CameraInfo> cameraInfo(String id) {
        // Only ids whose CameraInfo passed validate() during the camera-list build are present.
        return cameraInfos.containsKey(id) ? Optional.of(cameraInfos.get(id)) :
               Optional.empty();
    }

    @Override
    public Single<List<Camera>> cachedCameras() {
        // Cache read failures become empty lists, so neither source can fail the result.
        Single<List<Camera>> sources = sourceEndpointsCache.get(server)
                                                           .map(this::buildCamerasFromEndpoints)
                                                           .onErrorReturnItem(Collections.emptyList());

        Single<List<Camera>> list = cameraListCache.get(server)
                                                   .map(this::buildCamerasFromList)
                                                   .onErrorReturnItem(Collections.emptyList());

        // Takes whichever cache yields a non-empty camera list first. When both are empty, the
        // filter leaves nothing, firstOrError fails, and that failure becomes an empty list. Each
        // build call also clears and refills cameraMap as a side effect.
        return Single.merge(sources, list).filter(cameras -> !cameras.isEmpty())
                     .firstOrError()
                     .onErrorReturnItem(Collections.emptyList());
    }

    @Override
    public Single<Long> serverTime() {
        // Reads the web server statistics on the io scheduler and returns its UTC date value.
        return statistics.webserver()
                         .subscribeOn(Schedulers.io())
                         .map(web -> web.getTime())
                         .map(webServerTime -> webServerTime.getDateUtc());
    }

    @Override
    public void setRtspPort(int port) {
        rtspPort = port;
    }

    @Override
    public int getRtspPort() {
        return rtspPort;
    }

    @Override
    public Single<ServerVersion> version() {
        return configuration.version()
                            .subscribeOn(Schedulers.io());
    }

    @Override
    public Completable checkAuth() {
        // Completes at once without contacting the server.
        return Completable.complete();
    }

    public ClientApi.Groups groups() {
        return groups;
    }

    @Override
    public Observable<VideoStreamInfo> streams(String cameraId) {
        final Camera camera;
        try {
            // Blocks the calling thread on the camera lookup; an unknown id makes firstOrError
            // fail, which is caught here.
            camera = cameraById(cameraId).blockingGet();
        } catch (Exception e) {
            System.err.println("required streams for invalid camera id: " + cameraId);
            return Observable.empty();
        }
        // A cached non-empty list for this camera is returned without any request.
        if (streamsByCamera.containsKey(camera.id))
            return Observable.fromIterable(streamsByCamera.get(camera.id));
        // Queries each stream's statistics in parallel on io, then sorts by pixel area, largest
        // first: a 1920x1080 stream (2073600) comes before a 640x480 one (307200).
        final Single<List<VideoStreamInfo>> singleStreams =
                Observable.fromIterable(camera.streams)
                          .flatMap(streamId -> statistics.videoSource(streamId).map(stat -> VideoStreamInfo.create(streamId, stat)).toObservable()
                                                        .subscribeOn(Schedulers.io()))
                          .sorted((i, j) -> -Integer.compare(i.stat.width *
                                                             i.stat.height,
                                                             j.stat.width * j.stat.height))
                          .toList();

        // Host-trimmed stream ids, used as the argument of the batch statistics request.
        final Single<List<String>> info =
                Observable.fromIterable(camera.streams)
                          .map(StringUtils::trimHosts)
                          .toList();

        Single<List<VideoStreamInfo>> details = singleStreams;

        // newer servers report the stream details in a single request
        if (server.isVersionGreaterOrEqualTo("4.3.5.9035")) {
            // The batch result drops streams whose width or height is zero, so a camera whose
            // streams all report zero yields an empty list.
            details =
                    info.flatMapObservable(statistics::statistics)
                        .subscribeOn(Schedulers.io())
                        .flatMapIterable(response -> response.entrySet())
                        .filter(stream -> stream.getValue().width > 0 && stream.getValue().height > 0)
                        .map(stream -> VideoStreamInfo.create(stream.getKey(), stream.getValue()))
                        .toList();
        }

        // An empty list completes without items and is not cached; a non-empty one is stored under
        // cameraId before its items are emitted. Errors are printed and still propagated.
        final Observable<VideoStreamInfo> resultStreamsObservable =
                details.filter(list -> !list.isEmpty())
                       .doOnSuccess(list -> streamsByCamera.put(cameraId, list))
                       .doOnError(Throwable::printStackTrace)
                       .flatMapObservable(Observable::fromIterable);

        return resultStreamsObservable;
    }

    @Override
    public Single<Boolean> reconnect() {
        // The hash of the camera values is taken before the reload, because the build clears and
        // refills cameraMap.
        final int oldHash = new ArrayList<>(cameraMap.values()).hashCode();
        logger.info("RECONNECT. Config hash=" + oldHash);

        // Skips the cache so only server data counts; the result means "configuration unchanged",
        // not "reload succeeded". A failed load errors out before this map runs.
        return loadConfiguration(false).map(aBoolean -> {
            final int newHash = new ArrayList<>(cameraMap.values()).hashCode();
            logger.info("RECONNECT. New hash=" + newHash);
            logger.info("Same hash=" + (newHash == oldHash));
            return newHash == oldHash;
        });
    }

    public Map<String, List<CameraList.Detector>> getDetectors() {
        return detectors;
    }

    @Override
    public Single<List<PersonDetail>> personDetails() {
        // Never emits or completes.
        return Single.never();
    }

    public final Single<Boolean> loadConfiguration(Boolean withCache) {
        // the cached configuration competes with the one loaded from the server, the first one wins
        final Single<List<Camera>> source =
                server.isVersionGreaterOrEqualTo("4.1.1.7200")
                ? Single.merge(
                (withCache
                 ? cameraListCache.get(server)
                                  .doOnSuccess(cameraList -> logger.info("camera list cache of " + server))
                                  .onErrorResumeNext(throwable -> Single.never())
                 : Single.<CameraList>never())
                        .doOnSuccess(cameraList -> logger.info("camera list from cache")),
                loadCameraList().doOnSuccess(cameraList -> logger.info("camera list from server")))
                        .subscribeOn(Schedulers.io())
                        .doOnEach(notification -> logger.info("camera list: " + notification))
                        .firstOrError()
                        .map(this::buildCamerasFromList)
                : Single.merge(
                (withCache
                 ? sourceEndpointsCache.get(server)
                                       .doOnSuccess(sources -> logger.info("video sources cache of " + server))
                                       .onErrorResumeNext(throwable -> Single.never())
                 : Single.<Map<String, SourceEndpoint>>never())
                        .doOnSuccess(sources -> logger.info("video sources from cache")),
                loadVideoSources().doOnSuccess(sources -> logger.info("video sources from server")))
                        .subscribeOn(Schedulers.io())
                        .doOnEach(notification -> logger.info("video sources: " + notification))
                        .firstOrError()
                        .map(this::buildCamerasFromEndpoints);

        // groups is rebuilt only after cameras were built, because AxxonNextGroups reads
        // cameraGroups in its constructor; the Boolean is true when at least one camera exists.
        return source.subscribeOn(Schedulers.io())
                     .doOnSuccess(cameras -> groups = new AxxonNextGroups(groupsApi, this))
                     .doOnError(Throwable::printStackTrace)
                     .map(list -> !list.isEmpty());
    }

    public final Single<CameraList> loadCameraList() {
        // A successful list is written to the cache under this server, so a later connect with
        // cache can start from it.
        return configuration.cameraList("", "", 1_000_000)
                            .doOnSuccess(cameraList -> cameraListCache.put(server, cameraList))
                            .doOnError(throwable -> logger.warning("camera list of " + server + " failed: " + throwable));
    }

    public final Single<Map<String, SourceEndpoint>> loadVideoSources() {
        // A successful endpoint map is written to the cache under this server.
        return configuration.videoSources()
                            .doOnSuccess(sources -> sourceEndpointsCache.put(server, sources))
                            .doOnError(throwable -> logger.warning("video sources of " + server + " failed: " + throwable));
    }

    /**
     * Only stream ids containing ':' are kept. Each distinct origin becomes one camera whose
     * streams are the kept ids, so ids a:1 and a:2 with origin o give camera o with both streams.
     */
    public final List<Camera> buildCamerasFromEndpoints(Map<String, SourceEndpoint> videoSources) {
        final Map<String, SourceEndpoint> allSources = new HashMap<>();

        for (String streamId : videoSources.keySet()) {
            if (streamId.contains(":")) allSources.put(streamId, videoSources.get(streamId));
        }

        cameraMap.clear();

        final Map<String, List<String>> cameraStreams = new HashMap<>();

        for (Map.Entry<String, SourceEndpoint> entry : allSources.entrySet()) {
            final String origin = entry.getValue().origin;
            final String streamSourceId = entry.getKey();

            MapUtils.putIfAbsent(cameraMap, origin, new Camera());
            MapUtils.putIfAbsent(cameraStreams, origin, new ArrayList<>());
            cameraStreams.get(origin).add(streamSourceId);
        }

        // Names come from CameraNamesMaker over the filtered sources; a camera with no entry there
        // gets a null name.
        final Map<String, String> cameraNames = CameraNamesMaker.make(allSources);

        for (String cameraSourceId : cameraMap.keySet()) {
            final Camera camera = cameraMap.get(cameraSourceId);
            camera.id = cameraSourceId;
            camera.name = cameraNames.get(cameraSourceId);
            // A new random uuid is drawn on every build, so uuids differ between loads.
            camera.uuid = UUID.randomUUID().toString();
            camera.streams.addAll(cameraStreams.get(cameraSourceId));
            camera.isActivated = true;
            // The name may carry a location; when the parsed location validates, the name is
            // cleaned of it and the location is kept.
            final Location location = locationParser.parse(camera.name);

            if (location.validate()) {
                camera.name = locationParser.cleanName(camera.name);
                camera.location = location;
            }
        }

        // Returned sorted by id in ascending order.
        return Stream.of(cameraMap.values()).sorted((first, second) -> first.id.compareTo(second.id)).toList();
    }

    public final List<Camera> buildCamerasFromList(CameraList cameraList) {
        cameraMap.clear();

        final List<CameraList.CameraFromList> cameras = cameraList.cameras;
        // stream id -> display id
        final Map<String, String> cameraIdMap = new HashMap<>();
        // True when no camera has a nonzero activator number, including the case of an empty list.
        // In that case every camera with streams maps its first stream id to detailedCameraId.
        final boolean containsDuplicates =
                Stream.of(cameras)
                      .allMatch(camera -> camera.numberOfCameraInActivators == 0);

        if (containsDuplicates) {
            Stream.of(cameras).filter(camera -> !camera.videoStreams.isEmpty())
                  .forEach(camera -> cameraIdMap.put(StringUtils.trimHosts(camera.videoStreams.get(0).id),
                    camera.detailedCameraId));
        } else {
            // Groups cameras by their trimmed first stream id. Only a group of exactly two
            // contributes, mapping that id to the displayId of its first non-activated member;
            // groups of one or three or more add nothing.
            Stream.of(cameras)
                  .filter(cameraFromList -> !cameraFromList.videoStreams.isEmpty())
                  .groupBy(cameraFromList -> StringUtils.trimHosts(cameraFromList.videoStreams.get(0).id))
                  .forEach(entry -> {
                      final String id = entry.getKey();
                      final List<CameraList.CameraFromList> cameraFromList = entry.getValue();

                      if (cameraFromList.size() == 2) {
                          final Stream<CameraList.CameraFromList> stream = Stream.of(cameraFromList);

                          final Optional<CameraList.CameraFromList> first =
                                  stream.filter(camera -> !camera.isActivated).findFirst();

                          first.ifPresent(camera -> cameraIdMap.put(id, camera.displayId));
                      }
                  });
        }

        for (CameraList.CameraFromList cameraFromList : cameraList.cameras) {
            // Cameras without video streams are skipped entirely, so they get no PTZ, group,
            // detector or info entries.
            if (cameraFromList.videoStreams.isEmpty()) {
                continue;
            }

            final List<String> streamIds =
                    Stream.of(cameraFromList.videoStreams)
                          .map(stream -> stream.id)
                          .toList();
            final Camera camera = new Camera();
            camera.streams.clear();
            camera.streams.addAll(streamIds);
            camera.uuid = UUID.randomUUID().toString();
            camera.isActivated = cameraFromList.isActivated;
            camera.id = cameraFromList.getStreamId();
            // An empty displayId falls back to cameraIdMap, which yields null when this id has no
            // entry.
            camera.displayId = cameraFromList.displayId.isEmpty()
                               ? cameraIdMap.get(camera.id)
                               : cameraFromList.displayId;
            camera.name = cameraFromList.displayName;
            camera.archives.addAll(cameraFromList.archives);
            // Coordinates from the list take precedence; parsing the name is only the fallback
            // when they don't validate.
            final Location location = new Location(cameraFromList.latitude,
                    cameraFromList.longitude,
                    cameraFromList.azimuth);

            if (location.validate()) {
                camera.location = location;
            } else {
                final Location parsedLocation = locationParser.parse(camera.name);

                if (parsedLocation.validate()) {
                    camera.name = locationParser.cleanName(camera.name);
                    camera.location = parsedLocation;
                }
            }

            // With the prefix enabled, a camera whose id maps to 5 and whose name is Gate becomes
            // "5. Gate".
            if (withHostPrefix && cameraIdMap.containsKey(camera.id)) {
                camera.name = cameraIdMap.get(camera.id) + ". " + camera.name;
            }

            if (!cameraFromList.ptzs.isEmpty()) {
                // Only the first PTZ entry is considered, and only when active; its id is trimmed
                // in place on the list's own object before being stored.
                final CameraList.Ptz ptz = cameraFromList.ptzs.get(0);

                if (ptz.isActive) {
                    ptz.id = StringUtils.trimHosts(ptz.id);
                    camera.telemetryId = ptz.id;

                    ptzs.put(camera.id, ptz);
                }
            }

            if (cameraFromList.groups != null && !cameraFromList.groups.isEmpty()) {
                // Copied into a set; AxxonNextGroups builds its group-to-camera map from these
                // entries.
                cameraGroups.put(camera.id, new HashSet<>(cameraFromList.groups));
            }

            if (cameraFromList.detectors != null && !cameraFromList.detectors.isEmpty()) {
                // Detectors with an empty type are dropped, so a camera whose detectors all lack a
                // type gets an empty list.
                final List<CameraList.Detector> cameraDetectors =
                        Stream.of(cameraFromList.detectors)
                              .filter(detector -> !detector.detectorType.isEmpty())
                              .toList();

                detectors.put(camera.id, cameraDetectors);
            }

            final CameraInfo info = new CameraInfo(cameraFromList);

            if (info.validate()) {
                cameraInfos.put(camera.id, info);
            }

            // A later entry with the same id replaces the earlier camera.
            cameraMap.put(camera.id, camera);
        }

        return Stream.of(cameraMap.values()).sorted((first, second) -> first.id.compareTo(second.id)).toList();
    }

    @Override
    @NotNull
    public String getNameById(@NotNull String showName) {
        // Blocks until the scan ends; returns an empty string when no camera has that id.
        return cameras().filter(camera -> camera.id.equals(showName))
                        .map(camera -> camera.name)
                        .blockingFirst("");
    }

    public class LayoutsProvider implements ClientApi.LayoutsApi {
        // the configuration whose layouts this provider keeps
        public final AxxonNextConfiguration owner = AxxonNextConfiguration.this;

        public final AxxonNextApi.Configuration configuration;

        public LayoutsProvider(AxxonNextApi.Configuration configuration) {
            this.configuration = configuration;
        }

        @Override
        public Observable<Layout> layouts() {
            // Merges the stored layouts with a fresh fetch and keeps the first non-empty list.
            // Once layouts holds a non-empty list, callers get it without waiting for the server.
            // When both lists are empty, firstOrError fails with NoSuchElementException.
            return Observable.merge(Observable.just(layouts),
                    configuration.layouts()
                                 .flatMapIterable(response -> response)
                                 .map(layout -> {
                                     final Layout result = new Layout(layout.layoutId, layout.displayName);
                                     // each cell names the camera it shows by its access point
                                     for (Cell cell : layout.cells) {
                                         // Cells whose trimmed camera adapter has no camera in
                                         // cameraMap are skipped, so layouts fetched before
                                         // cameras load contain no cameras.
                                         final Camera camera = cameraMap.get(StringUtils.trimHosts(cell.value.getCameraAdapter()));
                                         if (camera != null) result.addCamera(camera);
                                     }

                                     return result;
                                 })
                                 .toList()
                                 .doOnSuccess(list -> layouts = Collections.unmodifiableList(list))
                                 .toObservable()
                                 .subscribeOn(Schedulers.io()))
                             .filter(list -> list.size() > 0)
                             .firstOrError()
                             .toObservable()
                             .flatMapIterable(list -> list);
        }

        @Override
        public Observable<Camera> camerasOfLayout(String layoutId) {
            // Fetches or reuses the layouts on each call and emits the cameras of the layout with
            // a matching id; an unknown id emits nothing.
            return layouts().filter(layout -> layout.getId().equals(layoutId))
                            .flatMapIterable(layout -> layout.getCameras());
        }
    }

    public class CameraStateProvider implements ClientApi.CameraStateApi {

        public Map<String, CameraState.State> cameraStates = new HashMap<>();

        /**
         * Private, so only the enclosing configuration creates it.
         */
        private CameraStateProvider() {
        }

        public final Single<Map<String, CameraState.State>> loadCameraStates() {
            // Maps each trimmed origin to its state; when two endpoints share an origin, the later
            // one overwrites the earlier.
            return configuration.videoOrigins()
                                .flatMapIterable(response -> response.values())
                                .toList()
                                .map(states -> {
                                    final Map<String, CameraState.State> map = new HashMap<>();
                                    for (SourceEndpoint state : states) map.put(StringUtils.trimHosts(state.origin), CameraState.State.from(state.state));
                                    return map;
                                })
                                .subscribeOn(Schedulers.io());
        }

        @Override
        public Observable<Map<String, CameraState.State>> observeChanges() {
            logger.info("devtag connect to Camera State Changes");
            // Older servers get a single polled snapshot of the states. Newer ones subscribe over
            // the event socket, then emit the shared cameraStates map on each state it reports.
            // Any failure falls back to polling.
            if (!server.isVersionGreaterOrEqualTo("4.3.0.8031")) {
                return loadCameraStates().toObservable();
            } else {
                logger.info("devtag send message..");
                // Subscribes with the first stream of each camera that has streams; the set
                // removes duplicate origins before the request is sent.
                return cameras().filter(camera -> !camera.streams.isEmpty())
                                .map(camera -> camera.streams.first())
                                .toList()
                                .map(origins -> new HashSet<>(origins))
                                .doOnSuccess(origins -> logger.info("subscribe on video origins: " + origins.size()))
                                .flatMapCompletable(origins -> eventClient.sendMessage(ResponseTransformer.cameraRequestMapper.apply(new ArrayList<>(origins))))
                                .doOnComplete(() -> logger.info("subscribed on video origins"))
                                .andThen(Observable.defer(() -> eventClient.channel()))
                                .map(json -> (List<CameraState.Event>) new EventsJsonParser(this).apply(json))
                                .flatMapIterable(events -> events)
                                .map(event -> new Pair<>(event.getCameraId(), event.getState()))
                                .doOnNext(new StateConsumer(this, 0))
                                .map(ignored -> cameraStates)
                                .doOnError(Throwable::printStackTrace)
                                .onErrorResumeNext(throwable -> loadCameraStates().toObservable());
            }
        }
    }
}
