/*
 * Sends a scanned code, with an optional base64 image and tag, through the client and observes the
 * result on the UI thread. Success goes to CodeSentAction and failure to CodeSendErrorConsumer,
 * and the subscription is registered with autodispose. Tags persist in prefs as one
 * semicolon-joined string. start, addTag and removeTag each reload that string, edit a set, write
 * it back when they change it and push the set to the view.
 */
package com.pelrafen.an3.screens.barcode_scanner

import com.pelrafen.an3.api.common.Client
import com.pelrafen.an3.mvp.presenters.PresenterBase
import com.pelrafen.an3.utils.Prefs
import com.pelrafen.an3.utils.rx.observeOnUiThread
import io.reactivex.rxjava3.disposables.Disposable
import unnamed.CodeSendErrorConsumer
import unnamed.CodeSentAction

class ScannerPresenter(
    val client: Client,
    val prefs: Prefs
) :
    PresenterBase<ScannerContract.View>(), ScannerContract.Presenter {

    override fun accept(code: String, base64image: String?, tag: String?) {
        val disposable: Disposable = client.actions()
            .sendBarcode(code, base64image, tag)
            .observeOnUiThread()
            .subscribe(
                CodeSentAction(code, this),
                CodeSendErrorConsumer(code, this)
            )
        autodispose(disposable)
    }

    override fun start() {
        super.start()
        val tags = loadTags()
        view?.setTags(tags)
    }

    override fun addTag(tag: String) {
        val tags = loadTags().toMutableSet()
        tags.add(tag)
        prefs.barcodeTags = tags.joinToString(";")
        // Adding a tag that already exists leaves the set unchanged. If the view is null, prefs
        // are still written but nothing is shown.
        view?.setTags(tags)
    }

    /**
     * barcodeTags must be non-null. An empty value gives an empty set, and for example "a;b;a"
     * gives {a, b}.
     */
    fun loadTags(): Set<String> =
        if (prefs.barcodeTags!!.isNotEmpty())
            prefs.barcodeTags!!.split(";").toSet()
        else
            emptySet()

    override fun removeTag(tag: String) {
        val tags = loadTags().toMutableSet()
        tags.remove(tag)
        prefs.barcodeTags = tags.joinToString(";")
        view?.setTags(tags)
    }

}
