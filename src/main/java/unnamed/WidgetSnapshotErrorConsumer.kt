/*
 * When a snapshot fails to load, logs the error and shows a broken-image indicator on the
 * home-screen widget.
 */
package unnamed

import android.appwidget.AppWidgetManager
import android.view.View
import android.widget.RemoteViews
import com.pelrafen.app.R
import io.reactivex.rxjava3.functions.Consumer
import timber.log.Timber

class WidgetSnapshotErrorConsumer(
    private val widgetView: RemoteViews,
    private val appWidgetManager: AppWidgetManager,
    private val widgetId: Int
) : Consumer<Any> {

    override fun accept(error: Any) {
        val throwable = error as Throwable
        Timber.e(throwable, "load snapshot error")
        widgetView.setViewVisibility(R.id.ivIndicator, View.VISIBLE)
        widgetView.setImageViewResource(R.id.ivIndicator, R.drawable.ic_broken_image_black_24dp)
        // RemoteViews changes take effect only once they are pushed through updateAppWidget for
        // this widget id.
        appWidgetManager.updateAppWidget(widgetId, widgetView)
    }
}
