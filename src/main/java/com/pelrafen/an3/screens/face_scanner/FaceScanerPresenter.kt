/*
 * Runs the person lookups for the scanner view and reports each outcome through showPerson or
 * showNotFound on the UI thread. Both searches run only when the client offers a face API. They
 * keep their Rx chain in one shared subscription, so cancelSearch stops whichever search was
 * started last. start only sets NFC visibility from a preference.
 */
package com.pelrafen.an3.screens.face_scanner

import android.graphics.Bitmap
import com.pelrafen.an3.api.common.Client
import com.pelrafen.an3.api.common.ClientApi
import com.pelrafen.an3.api.util.Base64
import com.pelrafen.an3.mvp.presenters.PresenterBase
import com.pelrafen.an3.utils.Prefs
import com.pelrafen.an3.utils.db.IDb
import com.pelrafen.an3.utils.rx.observeOnUiThread
import io.reactivex.rxjava3.disposables.Disposable
import java.io.ByteArrayOutputStream
import java.util.concurrent.TimeUnit
import unnamed.FaceComparator
import unnamed.FaceFilter

class FaceScanerPresenter(
    val client: Client,
    val db: IDb,
    val prefs: Prefs,
) : PresenterBase<FaceScannerContract.View>(),
    FaceScannerContract.Presenter {

    /**
     * Starts disposed, so calling cancelSearch before any search does nothing.
     */
    private var subscription = Disposable.disposed()

    /** Looks the id up among the server's persons; a miss is told unless [silent]. */
    override fun searchPersonById(strId: String, silent: Boolean) {
        client.face().ifPresent { face: ClientApi.Face ->
            subscription = face.persons(100500)
                .observeOnUiThread()
                .flattenAsObservable { it }
                .filter { it.strId == strId }
                .firstOrError()
                .subscribe({ view?.showPerson(it) }, { if (!silent) view?.showNotFound() })
                .autodispose()
        }
    }

    override fun cancelSearch() = subscription.dispose()

    override fun searchFace(bitmap: Bitmap) {
        client.face().ifPresent { face: ClientApi.Face ->
            val stream = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream)
            view?.showSearching(bitmap)
            // Sends the JPEG as a Base64 string, orders the matches with FaceComparator, keeps
            // those FaceFilter accepts and shows the last one, with the subscription delayed by
            // one second.
            subscription = face.findFaces(Base64.encodeToString(stream.toByteArray(), 0))
                .observeOnUiThread()
                .sorted(FaceComparator.instance)
                .filter(FaceFilter(this))
                .lastOrError()
                .delaySubscription(1, TimeUnit.SECONDS)
                .subscribe({ view?.showPerson(it) }, { view?.showNotFound() })
                .autodispose()
        }
    }

    override fun start() {
        view?.setNfcVisible(prefs.featureNfc)
    }
}
