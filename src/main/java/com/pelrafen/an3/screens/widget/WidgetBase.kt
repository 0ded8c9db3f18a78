/*
 * Base class for home-screen widget providers, taking its dependencies from the app's Kodein
 * container. When widgets are deleted it removes their ids from a Db created from the context. For
 * the "actionExecureMacro" broadcast it checks the widget, server and macro extras. If they are
 * valid, it starts FingerprintActivity in a new task with the server and macro ids. Enabling and
 * updating only log.
 */
package com.pelrafen.an3.screens.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import com.pelrafen.app.App
import com.pelrafen.an3.api.cloud.TokenStorage
import com.pelrafen.an3.screens.fingerprint.FingerprintActivity
import com.pelrafen.an3.utils.ImageCache.SnapshotCache
import com.pelrafen.an3.utils.Prefs
import com.pelrafen.an3.utils.db.Db
import com.pelrafen.an3.utils.db.IDb
import org.kodein.di.LazyKodein
import org.kodein.di.generic.instance
import timber.log.Timber

abstract class WidgetBase : AppWidgetProvider() {
    /**
     * App.instance!! throws if the application instance is null when the provider is constructed,
     * and the four delegated properties resolve lazily on first read.
     */
    val kodein: LazyKodein = App.instance!!.kodein
    val db: IDb by kodein.instance()
    val tokenStorage: TokenStorage by kodein.instance()
    val snapshotCache: SnapshotCache by kodein.instance()
    val prefs: Prefs by kodein.instance()

    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        super.onDeleted(context, appWidgetIds)
        Timber.i("widgets delete: ${appWidgetIds.size}")
        // Each deleted id is removed in turn; for example, ids [3, 5] call removeWidget(3) and
        // then removeWidget(5).
        val db= Db.create(context).apply {
            appWidgetIds.forEach { id -> this.removeWidget(id) }
        }
    }

    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        Timber.i("first widget created")
    }

    override fun onReceive(context: Context, intent: Intent) {
        // Called first so AppWidgetProvider still dispatches the standard widget broadcasts to
        // onUpdate, onDeleted and onEnabled.
        super.onReceive(context, intent)

        // Any intent without an action or without extras stops here.
        if (intent.action == null || intent.extras == null) {
            Timber.e("received but cancelled 1: ${intent.action}, ${intent.extras}")
            return
        }

        // 0 is the default and is treated below as a missing widget id.
        val appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0)

        when (intent.action) {
            "actionExecureMacro" -> {
                val serverId = intent.getLongExtra("serverId", -1)
                val macroId = intent.getStringExtra("macroId") ?: ""
                // A missing serverId reads as -1, and a missing macroId as "", so the intent is
                // rejected if any of the three extras is missing or blank.
                if (appWidgetId == 0 || serverId == -1L || macroId.isBlank()) {
                    Timber.e("received but cancelled 2: $appWidgetId, $serverId")
                    return
                }

                val activityIntent = Intent(context, FingerprintActivity::class.java)
                    .apply {
                        addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
                        // Starting an activity from a receiver's non-Activity context requires
                        // FLAG_ACTIVITY_NEW_TASK.
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        putExtra("serverId", serverId)
                        putExtra("macroId", macroId)
                    }
                context.startActivity(activityIntent)
            }
            "actionOpenCamera" -> {
            }
        }
    }

    override fun onUpdate(
            context: Context,
            appWidgetManager: AppWidgetManager,
            appWidgetIds: IntArray
    ) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        Timber.i("widgets update: ${appWidgetIds.size}")
    }
}
