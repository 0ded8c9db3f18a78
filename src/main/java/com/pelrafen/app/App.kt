/*
 * Sets up the Android application process: it builds a lazy Kodein container that wires storage,
 * cloud and server clients, and the screen presenters, then runs start-up configuration, logging
 * and one-time data migrations in onCreate. Presenters and other objects get their dependencies
 * from that container, while the App itself reads Prefs, IDb and FirstLaunchHandler through lazy
 * delegates into the same container. Analytics must be assigned before the container is first
 * touched, because the container captures it as a ready instance. The App also owns one LibVLC
 * that is shared across callers and rebuilt whenever the requested rotation angle changes.
 * restartApp schedules the launcher activity and then kills the process.
 */
package com.pelrafen.app

import android.annotation.SuppressLint
import android.app.AlarmManager
import android.app.Application
import android.app.PendingIntent
import android.content.Intent
import android.os.Build

import androidx.appcompat.app.AppCompatDelegate

import cat.ereza.customactivityoncrash.config.CaocConfig

import com.pelrafen.an3.api.cloud.AxxonCloudClient
import com.pelrafen.an3.api.cloud.IAxxonCloudClient
import com.pelrafen.an3.api.cloud.TokenStorage
import com.pelrafen.an3.api.common.ClientBuilder
import com.pelrafen.an3.api.common.CloudClientBuilder
import com.pelrafen.an3.api.common.ClientHolder
import com.pelrafen.an3.api.common.IClientBuilder
import com.pelrafen.an3.screens.barcode_config.BarcodeContract
import com.pelrafen.an3.screens.barcode_config.BarcodePresenter
import com.pelrafen.an3.screens.cloud_login.CloudContract
import com.pelrafen.an3.screens.cloud_login.CloudPresenter
import com.pelrafen.an3.screens.event_detail.EventDetailContract
import com.pelrafen.an3.screens.event_detail.EventsDetailPresenter
import com.pelrafen.an3.screens.events.EventsContract
import com.pelrafen.an3.screens.events.EventsPresenter
import com.pelrafen.an3.screens.launcher.LauncherActivity
import com.pelrafen.an3.screens.launcher.LauncherContract
import com.pelrafen.an3.screens.launcher.LauncherPresenter
import com.pelrafen.an3.screens.onecam.CameraContract
import com.pelrafen.an3.screens.onecam.CameraPresenter
import com.pelrafen.an3.screens.push_events.PushEventsContract
import com.pelrafen.an3.screens.push_events.PushEventsPresenter
import com.pelrafen.an3.screens.servers.AuthStorage
import com.pelrafen.an3.screens.servers.ServersActivity
import com.pelrafen.an3.screens.servers.ServersContract
import com.pelrafen.an3.screens.servers.ServersPresenter
import com.pelrafen.an3.screens.stream_chooser.StreamChooserContract
import com.pelrafen.an3.screens.stream_chooser.StreamChooserPresenter
import com.pelrafen.an3.screens.widget.WidgetConfigContract
import com.pelrafen.an3.screens.widget.WidgetConfigPresenter
import com.pelrafen.an3.utils.Analytics
import com.pelrafen.an3.utils.ConfigImporter
import com.pelrafen.an3.utils.DialogDelegate
import com.pelrafen.an3.utils.FirstLaunchHandler
import com.pelrafen.an3.utils.Flavor
import com.pelrafen.an3.utils.ImageCache.DiskLruImageCache
import com.pelrafen.an3.utils.ImageCache.SnapshotCache
import com.pelrafen.an3.utils.LogCollection
import com.pelrafen.an3.utils.NetworkUtils
import com.pelrafen.an3.utils.Prefs
import com.pelrafen.an3.utils.RateThisApp
import com.pelrafen.an3.utils.RotationAngle
import com.pelrafen.an3.utils.Themes
import com.pelrafen.an3.utils.TinyImageDownloader
import com.pelrafen.an3.utils.db.Db
import com.pelrafen.an3.utils.db.IDb
import com.pelrafen.an3.utils.db.old.DbOld
import com.pelrafen.an3.utils.push.IPushServiceManager
import com.pelrafen.an3.utils.push.PushServiceManager
import com.pelrafen.an3.utils.rx.rxBus.RxBus
import com.pelrafen.an3.utils.tutorial.Tutorial
import com.pelrafen.an3.views.FloatingCameraView
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.mikepenz.iconics.Iconics
import com.mikepenz.iconics.typeface.library.googlematerial.GoogleMaterial
import com.readystatesoftware.chuck.ChuckInterceptor

import io.reactivex.rxjava3.plugins.RxJavaPlugins

import java.util.Locale

import kotlin.system.exitProcess

import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.androidXModule
import org.kodein.di.generic.bind
import org.kodein.di.generic.factory
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import org.kodein.di.generic.singleton
import org.videolan.libvlc.Dialog
import org.videolan.libvlc.LibVLC

import timber.log.Timber

class App : Application(), KodeinAware {

    /**
     * The static reference lets code without a Context reach the App, including its clientHolder
     * and getLibVlc; the lint suppression is needed because an Application context is held in a
     * static field.
     */
    companion object {
        @SuppressLint("StaticFieldLeak")
        var instance: App? = null
    }

    // Hosts that create the manifest's receivers before onCreate (Robolectric does) find the
    // app already here.
    init {
        instance = this
    }

    // Reuses the current LibVLC while the rotation angle stays the same, otherwise recreates it
    fun getLibVlc(angle: RotationAngle): LibVLC {
        // Example: with a player built for ANGLE_0, a call with ANGLE_0 returns the same object,
        // while a call with any other angle releases it, stores the new angle, and falls through
        // to the creation branch below.
        if (libVlc != null) {
            if (rotationAngle != angle) {
                Timber.i("release LibVlc")
                libVlc?.release()
                libVlc = null
                rotationAngle = angle
            } else {
                Timber.i("reuse LibVlc for angle ${angle}")
                // This early return skips Dialog.setCallbacks, so callbacks are installed only
                // when a player is created.
                return libVlc!!
            }
        }

        if (libVlc == null) {
            Timber.i("create LibVlc for angle $angle")
            val argList = ArrayList<String>()
            // The same preference value is used for both TCP and network caching; it is read only
            // at creation time, so a changed setting takes effect only once the player is rebuilt
            // for a new angle.
            val vlcCachingDuration = prefs.vlcCachingDuration
            argList.add("-v")
            argList.add("--no-drop-late-frames")
            // Forces RTSP streams over TCP instead of UDP.
            argList.add("--rtsp-tcp")
            argList.add("--tcp-caching=$vlcCachingDuration")
            argList.add("--network-caching=$vlcCachingDuration")
            // The transform video filter is added only for non-zero angles, so unrotated playback
            // keeps the plain pipeline; MediaCodec direct rendering is turned off only in that
            // filtered case.
            if (angle != RotationAngle.ANGLE_0) {
                argList.add("--video-filter=transform")
                argList.add("--transform-type=${angle.value}")
                argList.add("--no-mediacodec-dr")
            }
            libVlc = LibVLC(this, argList)
            // Recording the angle here keeps rotationAngle in step with the player, which the
            // reuse check and onTerminate depend on.
            rotationAngle = angle
        }
        Dialog.setCallbacks(libVlc, DialogDelegate)
        return libVlc!!
    }

    /**
     * The graph is built on first access, such as the first prefs read in onCreate. Singleton
     * bindings share one object for the whole process, provider bindings build a new object on
     * every request, and the LibVLC factory forwards its RotationAngle argument to getLibVlc.
     */
    override val kodein by Kodein.lazy {
        import(androidXModule(this@App))
        bind() from singleton { Gson() }
        bind() from singleton { RxBus() }
        // clientHolder and analytics are bound as existing objects, so analytics must already be
        // assigned when the container is built, or the lateinit read throws.
        bind() from instance(clientHolder)
        bind() from instance(analytics)
        bind() from singleton { FirstLaunchHandler(instance(), instance(), instance()) }
        bind() from singleton { ConfigImporter(instance(), instance(), instance(), instance()) }
        bind<SnapshotCache>() with singleton(creator = DiskLruImageCacheBinding)
        bind<IDb>() with singleton { Db.create(instance()) }
        bind<ChuckInterceptor>() with singleton { ChuckInterceptor(instance()) }
        bind<LibVLC>() with factory { angle: RotationAngle -> getLibVlc(angle) }
        bind<Prefs>() with singleton(creator = PrefsBinding)
        bind<TokenStorage>() with singleton { AuthStorage(instance()) }
        bind<IAxxonCloudClient>() with singleton {
            // The cloud client reads cloudUrl only when the singleton is first built, so a URL
            // changed later by onCreate applies only if nothing has resolved the client before
            // that.
            CloudClientBuilder().withUrl(instance<Prefs>().cloudUrl).withTokenStorage(instance()).withHttpChuckInteceptor(instance<ChuckInterceptor>()).build()
        }
        bind<IClientBuilder>() with singleton {
            ClientBuilder().withConfigCacheDir(cacheDir.path).withTokenStorage(instance()).withHttpChuckInteceptor(instance<ChuckInterceptor>()).showCamerasId(instance<Prefs>().showCamerasId)
        }
        bind<ServersContract.Presenter>() with singleton {
            ServersPresenter(instance(), instance(), instance(), instance(), instance(), instance())
        }
        bind<CloudContract.Presenter>() with singleton { CloudPresenter(instance(), instance(), instance(), instance()) }
        bind<BarcodeContract.Presenter>() with singleton { BarcodePresenter(instance(), instance(), instance()) }
        bind<StreamChooserContract.Presenter>() with singleton { StreamChooserPresenter(instance(), instance(), instance()) }
        bind<CameraContract.Presenter>() with provider {
            // clientHolder.client must be set before a camera or events presenter is requested;
            // otherwise the non-null assertion throws on resolution.
            CameraPresenter(clientHolder.client!!, instance(), instance(), instance(), instance(), instance(), instance(), intArrayOf(240, 360, 480, 720, 1080))
        }
        bind<PushEventsContract.Presenter>() with provider {
            PushEventsPresenter(instance(), instance(), instance(), instance())
        }
        bind<EventDetailContract.Presenter>() with provider {
            EventsDetailPresenter(instance(), instance(), instance(), instance())
        }
        bind<EventsContract.Presenter>() with provider {
            EventsPresenter(clientHolder.client!!, instance(), instance(), instance(), instance())
        }
        bind<LauncherContract.Presenter>() with provider { LauncherPresenter(instance(), instance()) }
        bind<TinyImageDownloader>() with provider(TinyImageDownloaderBinding(this@App))
        bind<IPushServiceManager>() with singleton(creator = PushServiceManagerBinding(this@App))
        bind<WidgetConfigContract.Presenter>() with singleton {
            WidgetConfigPresenter(instance(), instance(), instance(), instance(), instance())
        }
        bind<FloatingCameraView>() with singleton { FloatingCameraView() }
    }

    /**
     * These delegates resolve lazily from the container on first use, which is after analytics is
     * assigned in onCreate.
     */
    private val prefs: Prefs by instance()
    private val db: IDb by instance()

    private val firstLaunchHandler: FirstLaunchHandler by instance()

    private var libVlc: LibVLC? = null
    private var rotationAngle: RotationAngle = RotationAngle.ANGLE_0

    private lateinit var analytics: Analytics

    /**
     * A mutable flag left for other code to read and set.
     */
    var isAppStarted = false

    val clientHolder = ClientHolder()

    override fun onCreate() {
        super.onCreate()

        // Set again here in case the instance was replaced or cleared after construction.
        instance = this

        // Installs the crash screen: in background mode a crash is handled silently, and in the
        // foreground the server list activity is shown with error details and a restart button;
        // crashes within two seconds of each other are not handled again.
        CaocConfig.Builder.create()
            .backgroundMode(CaocConfig.BACKGROUND_MODE_SILENT)
            .enabled(true)
            .showErrorDetails(true)
            .showRestartButton(true)
            .trackActivities(true)
            .minTimeBetweenCrashesMs(2000)
            .errorDrawable(R.drawable.e3)
            .errorActivity(ServersActivity::class.java)
            .apply()

        Iconics.init(this)
        Iconics.registerFont(GoogleMaterial())

        analytics = Analytics(this)
        // This first prefs read triggers the Kodein build, which is why analytics is assigned on
        // the line above.
        analytics.setEnabled(prefs.isAnalyticsEnabled)

        if (prefs.logsCollectionMode) {
            LogCollection.setupLoggingToFile(this)
        }

        if (prefs.isFirstLaunch) {
            // The flag is a case-insensitive match of "vendor" inside the application id, passed
            // on as the tutorial mode.
            val v = BuildConfig.APPLICATION_ID.contains("vendor", true)
            Tutorial.setStateForAllScreens(prefs, v)
        }

        Timber.w("-----------------------------------------------------")
        Timber.w("APPLICATION START")
        Timber.w("APPLICATION_ID = ${BuildConfig.APPLICATION_ID}")
        Timber.w("BUILD_TYPE = ${BuildConfig.BUILD_TYPE}")
        Timber.w("FLAVOR = ${BuildConfig.FLAVOR}")
        Timber.w("VERSION_CODE = ${BuildConfig.VERSION_CODE}")
        Timber.w("VERSION_NAME = ${BuildConfig.VERSION_NAME}")
        Timber.w("BUILD_TIME = ${BuildConfig.BUILD_TIME}")
        Timber.w("VCS_BRANCH = ${BuildConfig.VCS_BRANCH}")
        Timber.w("VCS_IDN = ${BuildConfig.VCS_IDN}")
        Timber.w("VCS_IDS = ${BuildConfig.VCS_IDS}")
        Timber.w("Device manufacturer: ${Build.MANUFACTURER}")
        Timber.w("Device drand: ${Build.BRAND}")
        Timber.w("Device model: ${Build.MODEL}")
        Timber.w("Device board: ${Build.BOARD}")
        Timber.w("Device fingerprint: ${Build.FINGERPRINT}")
        Timber.w("Device abis: ${Build.SUPPORTED_ABIS.joinToString(", ")}")
        Timber.w("Locale: ${Locale.getDefault().language}")
        Timber.w("-----------------------------------------------------\n")

        FirebaseApp.initializeApp(this)
        FirebaseCrashlytics.getInstance()
            .setCrashlyticsCollectionEnabled(prefs.isAnalyticsEnabled)

        // on first launch, move servers from the old app's database into the new one
        if (!(Flavor.isAxxon() || Flavor.isVCloud()) && prefs.isFirstLaunch) {
            try {
                Timber.i("servers recovering from old app")
                val oldDb = DbOld.create(this)
                // Each old record becomes a local server that keeps its numeric id, its URI
                // normalised through URL, and its name.
                val servers = oldDb.getServers().map { it -> com.pelrafen.an3.model.Server.createLocal(it.id.toLong(), it.uri.toURL().toString(), it.name) }
                oldDb.dropTables()
                oldDb.close()
                val db = Db.create(this)
                servers.forEach(db::putServer)
                db.close()
            } catch (e: Exception) {
                Timber.e(e, "error recover servers from old app")
            }
        }

        // Runs after the old-server recovery, so the handler sees any servers copied from the old
        // database.
        firstLaunchHandler.handle()

        // An empty global handler drops RxJava errors that have no subscriber to receive them,
        // rather than passing them to the default handler.
        RxJavaPlugins.setErrorHandler { }
        AppCompatDelegate.setDefaultNightMode(
            when (Themes.values()[prefs.theme]) {
                Themes.LIGHT -> AppCompatDelegate.MODE_NIGHT_NO
                Themes.DARK -> AppCompatDelegate.MODE_NIGHT_YES
                Themes.AUTO -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
            }
        )
        com.pelrafen.an3.model.Server.setServerNameAliases(BuildConfig.SERVER_NAME_AXXONNEXT, BuildConfig.SERVER_NAME_INTELLECT)

        // Defaults are filled in before the cloud URL checks below read cloudUrl.
        prefs.initDefaults()

        // Hack to "migrate" old cloud url to new one.
        if (prefs.cloudUrl.orEmpty().contains("vendor-cloud.example/api/v1")){
            // Both legacy fragments are replaced with the same string resource; orEmpty makes a
            // null URL match neither branch.
            prefs.cloudUrl = getString(R.string.cloud_server_url)
        } else if (prefs.cloudUrl.orEmpty().contains("partner-cloud.example/api/v1/")) {
            prefs.cloudUrl = getString(R.string.cloud_server_url)
        }

        // We need to make sure that intellect demo has been removed
        if (!prefs.intellectDemoHasBeenRemoved) {
            Timber.d("Removing intellect Demo..")
            // Despite its name, this holds at most one id: the first demo server whose URL
            // matches, or null.
            val serverIds = db.getServers()
                .filter { it.origin == com.pelrafen.an3.model.Server.Origin.DEMO && it.url.toString().contains("try.vendor.example/web2/")}
                .map(com.pelrafen.an3.model.Server::getId).firstOrNull()

            // The flag is set only after a deletion, so when no matching server exists the search
            // runs again on every launch.
            serverIds?.let {
                db.deleteServer(it)
                prefs.intellectDemoHasBeenRemoved = true
                Timber.d("Removed intellect Demo.")
            }
        }

        analytics.setConnectedOverWiFi(NetworkUtils.isOnlineOverWifi(this))
        // Only servers the user added locally are counted; demo and other origins are excluded.
        analytics.serversCount(db.getServers().count { it.origin == com.pelrafen.an3.model.Server.Origin.LOCAL })
        analytics.applicationStart()

        RateThisApp.init(RateThisApp.Config(5, 20))
        RateThisApp.onCreate(this)
    }

    override fun onTerminate() {
        super.onTerminate()
        Timber.d("onTerminate")
        // Resolves through the factory binding, with the current angle as its argument.
        val libVLC: LibVLC by instance(arg = rotationAngle)
        libVLC.release()
    }

    fun restartApp() {
        val mStartActivity = Intent(this, LauncherActivity::class.java)
        val mPendingIntentId = 0
        // Request code 0 with FLAG_UPDATE_CURRENT reuses any matching pending intent. From API 23
        // on, it is also marked immutable.
        val mPendingIntent = PendingIntent.getActivity(
            this, mPendingIntentId, mStartActivity,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            else PendingIntent.FLAG_UPDATE_CURRENT
        )
        val mgr = getSystemService(ALARM_SERVICE) as AlarmManager
        // Scheduling the launch 100 ms ahead with an RTC alarm lets the process exit first, so the
        // launcher starts in a fresh process.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent)
        exitProcess(0)
    }
}
