/*
 * Builds the screen's list of API test items for the connected server and runs their requests.
 * start() picks the request set by server kind and wraps each request in an item. The item's
 * interactor subscribes on the io scheduler and hands the result or error to consumers on the UI
 * thread. Each item is stored in items and added to the view. Items that need a camera keep the
 * last camera chosen, so their first run must pass one. startAllItems() walks only what start()
 * has already put in items, so it has nothing to run before start().
 */
package com.pelrafen.an3.screens.api_test

import com.pelrafen.an3.api.axxonnext.AxxonNextApiTest
import com.pelrafen.an3.api.common.Client
import com.pelrafen.an3.api.intellect.IntellectApiTest
import com.pelrafen.an3.api.util.ApiServiceFactory
import com.pelrafen.an3.model.Camera
import com.pelrafen.an3.model.ServerKind
import com.pelrafen.an3.mvp.presenters.PresenterBase
import com.pelrafen.an3.utils.HttpLogger
import com.pelrafen.an3.utils.rx.observeOnUiThread
import hu.akarnokd.rxjava3.retrofit.Result
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.schedulers.Schedulers
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import timber.log.Timber
import java.util.concurrent.TimeUnit
import unnamed.ArchiveMjpegMapper
import unnamed.ArchivePlayFunction
import unnamed.CameraDepthMapper
import unnamed.CameraFilter
import unnamed.CameraLiveStreamMapper
import unnamed.CameraRequestDoneAction
import unnamed.CameraSnapshotMapper
import unnamed.DepthRequest
import unnamed.ItemErrorConsumer
import unnamed.ItemErrorHandler
import unnamed.ApiTestResultConsumer
import unnamed.LiveMjpegMapper
import unnamed.ObjectActionsLambda
import unnamed.SnapshotRequest

class ApiTestPresenter(
    val client: Client
) : PresenterBase<ApiTestContract.View>(), ApiTestContract.Presenter {

    /**
     * Built once in init; start() creates every JSON service from it, so all requests share its
     * server, logging interceptor and user agent.
     */
    private val apiServiceFactory: ApiServiceFactory
    /**
     * Keyed by item id; mutableMapOf keeps insertion order, so startAllItems() runs items in the
     * order start() added them.
     */
    private val items: MutableMap<String, ApiTestContract.Item>

    init {
        this.apiServiceFactory = ApiServiceFactory()
            .withServer(client.server)
            .withHttpInteceptor(HttpLogger.create())
            .withUserAgent("com.example.videoclient")
        this.items = mutableMapOf()
    }

    // Builds a synthetic successful response whose request carries the archive MP4 URL
    fun makeFakeArchiveMp4Response(camera: Camera): Single<Result<ResponseBody>> {
        val url = client.mediaUrl().archiveMp4(
            camera.id,
            camera.archives.firstOrNull()?.storage,
            "deadbeef",
            CameraFilter.now() - 10000,
            1.0f
        ).replaceFirst("rtsp", "http")
        // The URL travels only on the request of a hand-made 200 response with a null body, so the
        // result holds the URL in its raw response and no downloaded data.
        val request = Request.Builder().url(url).method("FAKE", null).build()
        val retrofitResponse = retrofit2.Response.success<ResponseBody>(
            null,
            Response.Builder().request(request).code(200).protocol(Protocol.HTTP_1_1).message("").build()
        )
        val result = Result.response(retrofitResponse)
        return Single.just(result)
    }

    // Builds a synthetic successful response whose request carries the live MP4 URL
    fun makeFakeLiveMp4Response(camera: Camera): Single<Result<ResponseBody>> {
        // Same fake response as the archive one, built from the live H.264 URL with its first
        // "rtsp" turned into "http".
        val url = client.mediaUrl().liveH264(camera.id).replaceFirst("rtsp", "http")
        val request = Request.Builder().url(url).method("FAKE", null).build()
        val retrofitResponse = retrofit2.Response.success<ResponseBody>(
            null,
            Response.Builder().request(request).code(200).protocol(Protocol.HTTP_1_1).message("").build()
        )
        val result = Result.response(retrofitResponse)
        return Single.just(result)
    }

    /**
     * The same Single, created once in start(), is subscribed anew on every execute; the camera
     * argument is ignored.
     */
    private fun addSingleItem(title: String, singleObservable: Single<Result<ResponseBody>>) {
        val item = object : ApiTestContract.Item(title) {}
        item.interactor = object : ApiTestContract.Interactor {
            public override fun execute(camera: Camera?) {
                Timber.i("execute")
                item.listener?.onRequest()
                // Work is subscribed on the io scheduler and results are observed on the UI
                // thread; the subscription is registered through autodispose().
                singleObservable.subscribeOn(Schedulers.io())
                    .observeOnUiThread()
                    .subscribe(
                        ApiTestResultConsumer(title, item),
                        ItemErrorHandler(title, item, 1)
                    )
                    .autodispose()
            }
        }
        items[item.id] = item
        view?.addItem(item)
    }

    /**
     * function turns the chosen camera into the request; its return value must be a Single of
     * Result<ResponseBody>, since it is cast to that type below.
     */
    private fun addCameraItem(
        title: String,
        cameras: List<Camera>,
        function: (Camera) -> Any?
    ) {
        val item = object : ApiTestContract.Item(title, cameras) {}
        item.interactor = object : ApiTestContract.Interactor {
            // Remembers the last camera passed in, so execute(null) repeats the request for that
            // camera; if none was ever passed, the !! below throws.
            private var camera: Camera? = null

            public override fun execute(camera: Camera?) {
                if (camera != null) {
                    this.camera = camera
                }
                Timber.i("execute")
                item.listener?.onRequest()
                // function is called on the caller's thread; only the subscription moves to io.
                val singleObservable = function(this.camera!!) as Single<Result<ResponseBody>>
                // doOnEvent sits before observeOnUiThread, so CameraRequestDoneAction runs on both
                // success and error, on the thread the source emits on, before the consumers
                // below.
                singleObservable.doOnEvent { result, error -> CameraRequestDoneAction(item, 1).accept(result, error) }
                    .subscribeOn(Schedulers.io())
                    .observeOnUiThread()
                    .subscribe(
                        ApiTestResultConsumer(title, item),
                        ItemErrorConsumer(title, item)
                    )
                    .autodispose()
            }
        }
        items[item.id] = item
        view?.addItem(item)
    }

    override fun start() {
        val serverKind = client.server.kind
        // Each branch adds its no-camera items first, then its camera items; any other server kind
        // adds no items.
        when (serverKind) {
            ServerKind.AxxonNext -> {
                val axxonNextApiTest = apiServiceFactory.createJsonService(
                    AxxonNextApiTest::class.java
                )
                addSingleItem("Version", axxonNextApiTest.version())
                addSingleItem("Video-origins", axxonNextApiTest.videoOrigins())
                addSingleItem("Video-sources", axxonNextApiTest.videoSources())
                addSingleItem("Hosts", axxonNextApiTest.hosts())
                addSingleItem("Camera/list", axxonNextApiTest.cameraList(null, null, 100500))
                addSingleItem("Layouts", axxonNextApiTest.layouts())
                addSingleItem("Macro/list", axxonNextApiTest.macroActionsAll())
                addSingleItem("Group", axxonNextApiTest.getTree())
                addSingleItem("Statistics/webserver", axxonNextApiTest.webserver())
                addSingleItem("Statistics/hardware", axxonNextApiTest.hardware())
                addSingleItem("Statistics/hardware/domain", axxonNextApiTest.domain())
                addSingleItem("Alerts", axxonNextApiTest.eventsAlertsAll())
                addSingleItem("Detectors", axxonNextApiTest.eventsDetectorsAll())
                val configuration = client.configuration()
                // blockingGet() holds the calling thread until the cameras observable completes;
                // the one list is shared by every camera item in this branch.
                val cameras: List<Camera> = configuration.cameras().toList().blockingGet()

                addCameraItem("Depth", cameras, DepthRequest(axxonNextApiTest))
                addCameraItem("Snapshot", cameras, SnapshotRequest(axxonNextApiTest))
                addCameraItem(
                    "Live mjpeg",
                    cameras,
                    CameraLiveStreamMapper(axxonNextApiTest)
                )
                addCameraItem(
                    "Archive mjpeg",
                    cameras,
                    ArchivePlayFunction(axxonNextApiTest)
                )
                // The MP4 items return fake responses holding only the stream URL instead of
                // calling the API.
                addCameraItem("Live MP4", cameras) { makeFakeLiveMp4Response(it) }
                addCameraItem("Archive MP4", cameras) { makeFakeArchiveMp4Response(it) }
            }
            ServerKind.Intellect -> {
                val intellectApiTest = apiServiceFactory.createJsonService(
                    IntellectApiTest::class.java
                )
                addSingleItem("version", intellectApiTest.version())
                addSingleItem("objects", intellectApiTest.objects())
                addSingleItem("plans", intellectApiTest.plans())
                addSingleItem("events", intellectApiTest.events())
                addSingleItem("macroActions", intellectApiTest.macroActions())
                val configuration = client.configuration()
                val cameras: List<Camera> = configuration.cameras().toList().blockingGet()
                addCameraItem("depth", cameras, CameraDepthMapper(intellectApiTest))
                addCameraItem("snapshot", cameras, CameraSnapshotMapper(intellectApiTest))
                addCameraItem(
                    "objectActions",
                    cameras,
                    ObjectActionsLambda(intellectApiTest)
                )
                addCameraItem("Live mjpeg", cameras, LiveMjpegMapper(intellectApiTest))
                addCameraItem(
                    "Archive mjpeg",
                    cameras,
                    ArchiveMjpegMapper(intellectApiTest)
                )
                addCameraItem("Live MP4", cameras) { makeFakeLiveMp4Response(it) }
                addCameraItem("Archive MP4", cameras) { makeFakeArchiveMp4Response(it) }
            }
            else -> {}
        }
    }

    /**
     * zip pairs each 500 ms tick with the next item, so the nth item is emitted at about n × 500
     * ms (three items: 500, 1000, 1500 ms), and the stream completes when the items run out. The
     * filter comes after zip, so an item with cameras still uses up a tick and leaves a gap.
     * interval emits off the UI thread, hence observeOnUiThread before execute().
     */
    override fun startAllItems() {
        // Runs every item that needs no camera, one each 500 ms
        val disposable: Disposable = Observable.zip(
            Observable.interval(500, TimeUnit.MILLISECONDS),
            Observable.fromIterable(items.values),
            BiFunction { _: Long, item: ApiTestContract.Item -> item }
        )
            .filter { it.cameras.isEmpty() }
            .observeOnUiThread()
            .subscribe { it.interactor?.execute() }
        disposable.autodispose()
    }
}
