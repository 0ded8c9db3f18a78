/*
 * Home-screen widget provider that draws one stored macro per widget. Tapping it broadcasts back
 * to this class with the server and macro ids. Both onUpdate and onAppWidgetOptionsChanged go
 * through the static update, which reads the widget record, builds the PendingIntent, and pushes
 * the RemoteViews.
 */
package com.pelrafen.an3.screens.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.RemoteViews
import com.pelrafen.app.R
import com.pelrafen.an3.utils.BitmapUtils
import com.pelrafen.an3.utils.db.IDb
import timber.log.Timber

open class WidgetMacro : WidgetBase(){
    override fun onAppWidgetOptionsChanged(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int,
        newOptions: Bundle?
    ) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions)
        // A missing bundle gives 0 for both sizes, so 0 > 0 is false and the labels are hidden.
        // For example, 400×120 gives 400 > 360 and shows labels, while 300×120 hides them.
        val width = newOptions?.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH) ?: 0
        val height = newOptions?.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT) ?: 0
        // labels are shown only when the widget is more than three times wider than tall
        update(context, db, appWidgetManager, appWidgetId, width > height * 3)
    }

    override fun onUpdate(
        context: Context, appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        for (i in appWidgetIds) {
            // Labels are forced visible here, and a later size change can hide them.
            update(context, db, appWidgetManager, i, true)
        }
    }

    companion object {
        fun update(
            context: Context, db: IDb,
            appWidgetManager: AppWidgetManager, widgetId: Int, wideMode: Boolean
        ) {
            val widget = db.getWidget(widgetId)
            Timber.i("update widget: $widget")
            // With serverId -1 the widget is left unchanged, and no click intent is attached.
            if ( widget.serverId == -1L) {
                return
            }
            val intent = Intent(context, WidgetMacro::class.java)
            intent.action = "actionExecureMacro"
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
            intent.putExtra("serverId", widget.serverId)
            intent.putExtra("macroId", widget.entityId)
            // Using widgetId as the request code keeps one PendingIntent per widget.
            // FLAG_UPDATE_CURRENT refreshes its extras, and FLAG_IMMUTABLE is added only from API
            // 23.
            val piIntent = PendingIntent.getBroadcast(context, widgetId, intent,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                else
                    PendingIntent.FLAG_UPDATE_CURRENT
            )
            var updateViews = RemoteViews(context.packageName, R.layout.widget_macro)
            updateViews.setTextViewText(R.id.tvTitle, widget.entityName)
            updateViews.setTextViewText(R.id.tvSubtitle, widget.serverName)
            updateViews.setOnClickPendingIntent(R.id.root, piIntent)
            updateViews.setViewVisibility(R.id.layLabels, if (wideMode) View.VISIBLE else View.GONE)
            // The icon is tinted with the color stored for this widget.
            updateViews.setImageViewBitmap(R.id.ivIcon,
                BitmapUtils.colorImage(
                    context,
                    R.drawable.ic_round_flash_on_24px,
                    widget.color
                )
            )
            // Replaces the widget's whole view with this RemoteViews.
            appWidgetManager.updateAppWidget(widgetId, updateViews)

        }
    }
}
