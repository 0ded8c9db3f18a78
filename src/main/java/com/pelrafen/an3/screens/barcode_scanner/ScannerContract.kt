/*
 * Pairs a barcode screen view with its presenter: the presenter takes scanned codes and tag edits,
 * and reports send results and the current tag set back to the view.
 */
package com.pelrafen.an3.screens.barcode_scanner

import com.pelrafen.an3.mvp.MvpPresenter
import com.pelrafen.an3.mvp.MvpView

interface ScannerContract {
	interface View : MvpView {
		fun success(code: String)

		fun error(code: String)

		fun setTags(tags: Set<String>)
	}

	interface Presenter : MvpPresenter<View> {
		fun accept(code: String, base64image: String?, tag: String?)

		fun addTag(tag: String)

		fun removeTag(tag: String)
	}
}
