/*
 * Single RxJava consumer that runs one of several callbacks, chosen by the case number given at
 * construction, against the target object. The target and the incoming value are cast to the types
 * each case expects, so a mismatched pair throws ClassCastException when a value arrives. Cases 2,
 * 3 and the fallback handle a Throwable, while cases 0, 1 and 5 handle a loaded value.
 */
package unnamed

import com.pelrafen.an3.api.axxonnext.AxxonNextClient
import com.pelrafen.an3.api.axxonnext.AxxonNextConfiguration
import com.pelrafen.an3.media.audio.AudioTranciever
import com.pelrafen.an3.screens.event_detail.EventsDetailPresenter
import com.pelrafen.an3.screens.persons_list.PersonsListPresenter
import com.pelrafen.an3.utils.media_export.MediaExport
import com.pelrafen.an3.utils.media_export.MediaExporter

import io.reactivex.rxjava3.functions.Consumer

import timber.log.Timber

class ActionHandlerConsumer(
  val target: Any,
  val case: Int,
)
  : Consumer<Any>
{
  @Suppress("UNCHECKED_CAST")
  override fun accept(t: Any) {
    // Any case number other than 0, 1, 2, 3 or 5 falls to the MediaExporter branch.
    when (case) {
      0 -> (target as AxxonNextClient).let { c ->
        (t as Boolean).also {
          c.logger.info("Connected to ${c.server.id}. ${c.server.name}")
        }
      }
      1 -> (target as AxxonNextConfiguration).let {conf ->
        (t as Map<*, *>)
        .also {
          AxxonNextConfiguration.logger.info("""configuration silently loaded from web (${conf.server.name})""")
        }
      }
      2 -> (target as AudioTranciever).let { at ->
        (t as Throwable)
        Timber.e(t, "AudioRecord failed: %s", t.message)
        // Stops the transceiver before the listener is told, then passes only the message, which
        // may be null.
        at.stop()
        at.listener?.onAudioRecorderError(t.message)
      }
      3 -> (target as EventsDetailPresenter).let { presenter ->
        (t as Throwable)
        Timber.e("complete alert error")
        presenter.view?.onAlertReviewError()
      }
      5 -> (target as PersonsListPresenter).let { presenter ->
        (t as List<Nothing>)
        Timber.i("loaded persons details: ${t.size} items")
        presenter.db.putPersonDetails(t)
      }
      else -> (target as MediaExporter).let { exporter ->
        (t as Throwable).let {
          exporter.listener.onFailed(MediaExport.ErrorReason.ERROR_CANT_START)
          Timber.e(t, "export failed at beginning")
        }
      }
    }
  }
}
