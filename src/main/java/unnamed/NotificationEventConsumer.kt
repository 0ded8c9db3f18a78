/*
 * Runs one of six reactions chosen by caseIndex, casting owner and event for each case. Most cases
 * are one-step updates: showing a player's speaker control, appending alerts and refreshing their
 * adapter, observing PTZ presets, replacing a batch's searchers, or firing a connection view's
 * cancel action. The push case builds a notification that opens the launcher. It may also load a
 * camera snapshot through an Rx chain with a ten-second timeout, then hands the builder and the
 * outcome to the snapshot consumers.
 */
package unnamed

import android.app.PendingIntent
import android.content.Intent
import android.graphics.Bitmap
import android.media.RingtoneManager
import android.os.Build
import androidx.core.app.NotificationCompat
import com.pelrafen.app.R
import com.pelrafen.an3.api.common.Client
import com.pelrafen.an3.media.players.PlayerMJPEG
import com.pelrafen.an3.model.push.PushEvent
import com.pelrafen.an3.screens.alerts.AlertsPresenter
import com.pelrafen.an3.screens.launcher.LauncherActivity
import com.pelrafen.an3.screens.onecam.ptz.PtzPresenter
import com.pelrafen.an3.utils.NetworkUtils
import com.pelrafen.an3.utils.archive_search.SearcherBatch
import com.pelrafen.an3.utils.push.AxxonFcmListenerService
import com.pelrafen.an3.utils.rxEvents.TestPushReceived
import com.pelrafen.an3.utils.toBundle
import com.pelrafen.an3.views.connectionView.ConnectionView
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers
import java.net.ConnectException
import java.util.concurrent.TimeUnit
import timber.log.Timber

/**
 * Consumes rx events
 */
@Suppress("UNCHECKED_CAST")
class NotificationEventConsumer(
    private val owner: Any,
    private val caseIndex: Int
) : Consumer<Any> {

    override fun accept(event: Any) {
        var typedEvent = event
        when (caseIndex) {
            0 -> {
                (owner as PlayerMJPEG).view.speaker().setVisible(true)
            }
            1 -> {
                with(owner as AlertsPresenter) {
                    // New alerts are appended to the existing list rather than replacing it, and
                    // the adapter then receives the whole list.
                    events.addAll(typedEvent as List<Nothing>)
                    adapter.setItems(events)
                }
            }
            2 -> {
                (owner as PtzPresenter).observePresets()
            }
            3 -> {
                (owner as SearcherBatch).searchers = typedEvent as List<Nothing>
            }
            4 -> {
                owner as AxxonFcmListenerService
                // This cast smart-casts typedEvent to PushEvent for the rest of the branch. Test
                // pushes are only posted to the bus and build no notification.
                if ((typedEvent as PushEvent).isTest()) {
                    owner.rxBus.post(TestPushReceived(typedEvent))
                } else {
                    val launchAppIntent = Intent(owner, LauncherActivity::class.java)
                        .apply {
                            putExtra("pushGotoCommand", true)
                            putExtras(typedEvent.toBundle())
                            // NEW_TASK combined with CLEAR_TASK starts the launcher in a fresh
                            // task, clearing any task already there.
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        }

                    // The request code is the hash of the push id. Pushes whose ids hash
                    // differently get separate PendingIntents, while a repeated id, with
                    // FLAG_UPDATE_CURRENT, replaces the earlier extras.
                    val requestId = typedEvent._id.hashCode()
                    // FLAG_IMMUTABLE exists only from API 23, so older versions use
                    // FLAG_UPDATE_CURRENT alone.
                    val piFlags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    } else {
                        PendingIntent.FLAG_UPDATE_CURRENT
                    }

                    val pendingIntent =
                        PendingIntent.getActivity(owner, requestId, launchAppIntent, piFlags)
                    // The snapshot fetch priority is 1000 over Wi-Fi and 100 otherwise.
                    val priority = if (NetworkUtils.isOnlineOverWifi(owner)) 1000 else 100
                    val builder = NotificationCompat.Builder(owner)
                        .setSmallIcon(R.drawable.splash)
                        .setColor(owner.resources.getColor(R.color.colorAccent))
                        .setContentTitle(typedEvent.title)
                        .setContentText(typedEvent.body)
                        .setGroup(owner.groupId)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent)
                        .setStyle(NotificationCompat.BigTextStyle().bigText(typedEvent.body))
                    builder.setSound(
                        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                    )
                    // An empty camera id skips snapshot loading and goes straight to the
                    // ServiceException path.
                    val pictureId = typedEvent.getCameraId1()
                    // Either branch yields an Observable of Bitmap: the snapshot chain when images
                    // are enabled and a camera id exists, otherwise an immediate ServiceException
                    // error. The ten-second timeout covers both branches, and a timeout error
                    // reaches the same error consumer, which also receives the builder.
                    @Suppress("MoveLambdaOutsideParentheses")
                    (if (owner.prefs
                            .showImageInNotification && pictureId.isNotEmpty()
                    )
                        run<Observable<Client>> {
                            // The chain connects to the push's server and fetches the camera frame
                            // via CameraEventFetcher. It then maps the frame to a Bitmap on the
                            // computation scheduler and logs any error before that error reaches
                            // the subscriber.
                            Timber.i("load push snapshot for: $typedEvent")
                            val id = typedEvent.getServerLongId()
                            Timber.i("connect to server: $id..")
                            (try {
                                // A failed server lookup becomes a ConnectException error instead
                                // of throwing out of the chain.
                                owner.db.getServerById(id)
                            } catch (e: Exception) {
                                return@run Observable.error<Client>(ConnectException())
                            }).let(owner.clientBuilder::connect)
                        }
                        .flatMapSingle(
                            CameraEventFetcher(
                                pictureId,
                                priority,
                                typedEvent
                            )
                        )
                        .observeOn(Schedulers.computation())
                        .map { ResultMapper2.FRAME_BITMAP.apply(it) as Bitmap }
                        .doOnNext(PushSnapshotConsumer2(owner, typedEvent))
                        .doOnError(ErrorLoggingConsumer(typedEvent, pictureId, 1))
                    else
                        Observable.error<Bitmap>(owner.ServiceException())
                    )
                        .timeout(10L, TimeUnit.SECONDS)
                        .subscribe(
                            PushSnapshotConsumer(
                                builder,
                                owner,
                                typedEvent
                            ),
                            PushSnapshotConsumer3(owner, typedEvent, builder)
                        )
                }
            }
            else -> {
                with(owner as ConnectionView) {
                    // The cancel action is optional, and nothing happens when it is null.
                    actionOnCancel?.invoke()
                }
            }
        }
    }
}
