/*
 * Rx Consumer that receives a loaded camera snapshot for a widget and caches it. It swaps the
 * loading indicator for the image, stamps the subtitle with the current local time and server
 * name, then pushes the updated RemoteViews.
 */
package unnamed

import android.appwidget.AppWidgetManager
import android.graphics.Bitmap
import android.view.View
import android.widget.RemoteViews
import com.pelrafen.app.R
import com.pelrafen.an3.model.Server
import com.pelrafen.an3.model.WidgetData
import com.pelrafen.an3.model.axxonnext.AxxonNextDateTime
import com.pelrafen.an3.utils.ImageCache.SnapshotCache
import io.reactivex.rxjava3.functions.Consumer
import timber.log.Timber

class WidgetSnapshotConsumer(
        private val snapshotCache: SnapshotCache,
        private val server: Server,
        private val data: WidgetData,
        private val widgetView: RemoteViews,
        private val appWidgetManager: AppWidgetManager,
        private val widgetId: Int
) : Consumer<Any> {
    override fun accept(object_: Any) {
        val bitmap = object_ as Bitmap
        Timber.i("load snapshot successful")
        snapshotCache.put(
                snapshotCache.makeKey(server.id.toLong(), data.entityId),
                bitmap)
        widgetView.setViewVisibility(R.id.ivIndicator, View.GONE)
        widgetView.setImageViewBitmap(R.id.ivImage, bitmap)

        val leftBottomText = AxxonNextDateTime(CameraFilter.currentTimeMillis())
                .toLocalTimeString() + " · " + data.serverName
        widgetView.setTextViewText(R.id.tvSubtitle, leftBottomText)

        // RemoteViews changes reach the widget only once updateAppWidget is called, so this call
        // must come after all the view edits.
        appWidgetManager.updateAppWidget(widgetId, widgetView)
    }
}
