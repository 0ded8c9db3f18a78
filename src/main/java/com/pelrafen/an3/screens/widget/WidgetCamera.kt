/*
 * Renders one camera home-screen widget per id and schedules the next refresh. update reads the
 * widget record and builds a RemoteViews with a title, an "updating" subtitle, a tap target and
 * any cached snapshot, and pushes it at once. It then starts an Rx chain that fetches a single
 * frame off the UI thread and hands the result to consumers that hold the same RemoteViews and
 * widget id. onUpdate runs update for each id, then arms a one-shot alarm that broadcasts
 * ACTION_APPWIDGET_UPDATE back to this provider, so every refresh schedules the next.
 */
package com.pelrafen.an3.screens.widget

import android.app.AlarmManager
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.SystemClock
import android.widget.RemoteViews

import com.pelrafen.app.App
import com.pelrafen.app.R
import com.pelrafen.an3.api.common.IClientBuilder
import com.pelrafen.an3.screens.launcher.LauncherActivity
import com.pelrafen.an3.utils.ImageCache.SnapshotCache
import com.pelrafen.an3.utils.db.IDb
import com.pelrafen.an3.utils.rx.observeOnUiThread

import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import org.kodein.di.generic.instance

import timber.log.Timber

import com.pelrafen.an3.media.mjpeg.BitmapVideoFrame
import unnamed.DisposableFactory
import unnamed.FunctionSwitch
import unnamed.WidgetSnapshotConsumer
import unnamed.WidgetSnapshotErrorConsumer
import unnamed.WidgetSnapshotFunction

class WidgetCamera : WidgetBase() {

    companion object {
        /**
         * Shared by every update call; each call overwrites it, so after several widgets refresh
         * only the last chain is held here.
         */
        var updateDisposable: Disposable = DisposableFactory.empty()

        fun update(
            context: Context,
            db: IDb,
            snapshotCache: SnapshotCache,
            appWidgetManager: AppWidgetManager,
            widgetId: Int
        ) {
            val widget = db.getWidget(widgetId)
            Timber.i("update widget: $widget")
            // A serverId of -1 makes the method return before any view is built or pushed, so the
            // widget keeps whatever it showed before.
            if (widget.serverId == -1L) {
                return
            }
            val widgetView = RemoteViews(context.packageName, R.layout.widget_camera).apply {
                setTextViewText(R.id.tvTitle, widget.entityName)
                setTextViewText(R.id.tvSubtitle, context.getString(R.string.updating) + " · " + widget.serverName)

                val clickIntent = Intent(context, LauncherActivity::class.java).apply {
                    putExtra("widgetGotoCommand", "")
                    putExtra("serverId", widget.serverId)
                    putExtra("CAMERA_ID", widget.entityId)
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                }
                // Using widgetId as the request code gives each widget its own PendingIntent; with
                // one shared code, FLAG_UPDATE_CURRENT would overwrite every widget's extras with
                // the last one's. FLAG_IMMUTABLE only exists from API 23, hence the version check.
                setOnClickPendingIntent(
                    R.id.root,
                    PendingIntent.getActivity(
                        context,
                        widgetId,
                        clickIntent,
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT
                    )
                )
            }

            // If App.instance or its kodein is null, nothing is fetched and the view is never
            // pushed.
            App.instance?.kodein?.let { kodein ->
                val clientBuilder: IClientBuilder by kodein.instance()
                val server = db.getServerById(widget.serverId)
                // Integer half of the screen width in dp, e.g. 411 gives 205, passed to the
                // snapshot function.
                val width = context.resources.configuration.screenWidthDp / 2
                val snapshotKey = snapshotCache.makeKey(server.id, widget.entityId)
                val cacheBitmap = snapshotCache.get(snapshotKey)
                // Only a cached bitmap wider than one pixel is shown; otherwise the image is left
                // unset until the fetch completes.
                if (cacheBitmap.width > 1) {
                    widgetView.setImageViewBitmap(R.id.ivImage, cacheBitmap)
                }
                // subscribeOn moves the whole upstream, including client build, onto the
                // computation scheduler. firstOrError errors on an empty stream; a frame that is
                // not a BitmapVideoFrame, or a null bitmap, throws. The 20-second timeout covers
                // everything above it. Every such failure reaches the error consumer on the UI
                // thread.
                updateDisposable = clientBuilder.build(server)
                    .flatMapObservable(WidgetSnapshotFunction(widget, width))
                    .firstOrError()
                    .map { FunctionSwitch.decodeFrame.apply(it)!! }
                    .subscribeOn(Schedulers.computation())
                    .map { (it as BitmapVideoFrame).bitmap!! }
                    .timeout(20, TimeUnit.SECONDS)
                    .observeOnUiThread()
                    .subscribe(
                        WidgetSnapshotConsumer(
                            snapshotCache,
                            server,
                            widget,
                            widgetView,
                            appWidgetManager,
                            widgetId
                        ),
                        WidgetSnapshotErrorConsumer(widgetView, appWidgetManager, widgetId)
                    )

                // Pushed before the async result arrives, so the title, subtitle and cached image
                // appear immediately.
                appWidgetManager.updateAppWidget(widgetId, widgetView)
            }
        }
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        appWidgetIds.forEach { widgetId ->
            update(context, db, snapshotCache, appWidgetManager, widgetId)
        }

        // user-configurable update interval
        val widgetUpdate = 30_000L
        // The preference holds an index into this array, not a duration; an index outside
        // 0..lastIndex falls back to 30_000 ms.
        val updateIntervalValues = context.resources.getIntArray(R.array.widget_update_interval_values)
        val updateInterval = prefs.widgetUpdateInterval.let {
            if (it >= 0 && it <= updateIntervalValues.lastIndex) {
                updateIntervalValues[it].toLong()
            } else {
                widgetUpdate
            }
        }
        Timber.i("schedule next widgets update")
        val clockIntent = Intent(context, WidgetCamera::class.java).apply {
            action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
            // Ids are reread from the manager, not taken from appWidgetIds, so the next broadcast
            // covers every instance of this provider.
            val widgetIds = appWidgetManager.getAppWidgetIds(ComponentName(context, WidgetCamera::class.java))
            putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIds)
        }
        // Request code 0 and an identical intent make every call resolve to the same
        // PendingIntent, so cancel removes the previous alarm and only one stays armed.
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            0,
            clockIntent,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT
        )
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.cancel(pendingIntent)
        // ELAPSED_REALTIME does not wake the device; a one-shot set is inexact on newer platforms,
        // and firing calls onUpdate, which schedules again.
        alarmManager.set(
            AlarmManager.ELAPSED_REALTIME,
            SystemClock.elapsedRealtime() + updateInterval,
            pendingIntent
        )
    }
}
