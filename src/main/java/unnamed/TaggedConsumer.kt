/*
 * Handles values from several reactive streams in one Consumer, where tag selects both the type
 * context is cast to and the type expected of value. Tag 0 stores login tokens, 1 shows an event
 * image, 2 replaces camera timestamps, 3 shows the server version, and anything else signals
 * waiting. A tag that does not match context's real type throws ClassCastException.
 */
package unnamed

import android.graphics.Bitmap

import com.pelrafen.an3.api.cloud.AxxonCloudClient
import com.pelrafen.an3.model.axxonnext.ServerVersion
import com.pelrafen.an3.model.axxonnext.cloud.LoginResponse
import com.pelrafen.an3.screens.event_detail.EventDetailContract
import com.pelrafen.an3.screens.event_detail.EventsDetailPresenter
import com.pelrafen.an3.screens.onecam.CameraPresenter
import com.pelrafen.an3.screens.status.StatusPresenter
import com.pelrafen.an3.utils.BitmapUtils
import com.pelrafen.an3.utils.periodic_updater.AlarmEventsUpdater

import io.reactivex.rxjava3.functions.Consumer

import timber.log.Timber

/**
 * Consumer that handles the accepted value in one of several ways, chosen by [tag].
 */
class TaggedConsumer(val context: Any, val tag: Int) : Consumer<Any> {

    override fun accept(value: Any) {
        // Any tag other than 0 to 3, negatives included, falls to the else branch.
        when (this.tag) {
            0 -> {
                with(context as AxxonCloudClient.UserImpl) {
                    val login = value as LoginResponse
                    cloud.setTokens(login.accessToken, login.refreshToken)
                    // The provider is recorded only after both tokens are handed to the cloud
                    // client.
                    loginProvider = login.loginProvider
                }
            }
            1 ->  {
                with(context as EventsDetailPresenter) {
                    // The raw bitmap is kept in faceBitmap even when a cropped version is
                    // displayed.
                    faceBitmap = value as Bitmap
                    Timber.d("event snapshot loaded")
                    // A missing view or capabilities counts as having no goto buttons.
                    val hasExports = view?.capabilities?.gotoButtons ?: false
                    // With goto buttons, bounds are drawn by curveObjectBounds whatever they hold;
                    // otherwise non-empty bounds cut the image with factor 1.5, and empty bounds
                    // show the raw bitmap.
                    val image =
                        if (hasExports) {
                            BitmapUtils.curveObjectBounds(faceBitmap, event.detectorBounds)
                        } else if (!event.detectorBounds.isEmpty()) {
                            BitmapUtils.cutImage(faceBitmap, event.detectorBounds, 1.5f)
                        } else {
                            faceBitmap
                        }
                    view?.setImage(image)
                    // Sharing is enabled only after an image has been set.
                    view?.showAction(EventDetailContract.Action.ShareImage, true)
                }
            }
            2 ->  {
                with(context as CameraPresenter) {
                    with(value as List<Long>) {
                        // Clearing and refilling keeps the same list object, so holders of that
                        // reference see the new timestamps.
                        timestamps.clear()
                        timestamps.addAll(this)
                    }
                }
            }
            3 ->  {
                with(context as StatusPresenter) {
                    // A null version is passed through unchanged.
                    view?.showCommon(client.server, value as ServerVersion?)
                }
            }
            else ->  {
                with(context as AlarmEventsUpdater) {
                    with(value as Long) {
                        // Nothing happens when no listener is set.
                        listener?.onWaiting()
                    }
                }
            }
        }
    }
}
