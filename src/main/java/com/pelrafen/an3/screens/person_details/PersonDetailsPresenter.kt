/*
 * Fills the details view when started, but only if the client exposes a face service and init has
 * supplied a person. The snapshot comes from the cache when the cached bitmap is wider than 1px.
 * Otherwise it is fetched through the face service, decoded on a computation thread and delivered
 * on the UI thread to FaceImageConsumer, with the subscription passed to autodispose. The text
 * fields, similarity and database details are pushed right away, without waiting for the image.
 */
package com.pelrafen.an3.screens.person_details

import android.graphics.BitmapFactory
import com.pelrafen.an3.api.common.Client
import com.pelrafen.an3.model.face.Person
import com.pelrafen.an3.mvp.presenters.PresenterBase
import com.pelrafen.an3.utils.ImageCache.SnapshotCache
import com.pelrafen.an3.utils.Prefs
import com.pelrafen.an3.utils.db.IDb
import com.pelrafen.an3.utils.rx.observeOnUiThread
import io.reactivex.rxjava3.schedulers.Schedulers
import unnamed.ErrorConsumer
import unnamed.FaceImageConsumer

class PersonDetailsPresenter constructor(
	val client: Client,
	val db: IDb,
	val prefs: Prefs,
	val snapshotCache: SnapshotCache,
) : PresenterBase<PersonDetailsContract.View>(), PersonDetailsContract.Presenter {

	/**
	 * Null until init runs; start returns early while it is null, so init must be called before
	 * start.
	 */
	private var person: Person? = null

	override fun init(person: Person) {
		this.person = person
	}

	override fun start() {
		super.start()

		if (client.face().isPresent) {
			val face = client.face().get()
			val person = person ?: return
			val imageId = person.imageId

			// a cached bitmap no wider than 1px means there is no real snapshot yet
			val cached = snapshotCache.get(imageId)
			if (cached.width > 1) view?.setImage(cached)
			else autodispose(
				face.faceImage(imageId)
					.observeOn(Schedulers.computation())
					.map { BitmapFactory.decodeStream(it) }
					.observeOnUiThread()
					.subscribe(FaceImageConsumer(this, imageId), ErrorConsumer.INSTANCE))

			view?.setTitle(person.fullName())
			view?.setSubtitle1(person.department)
			view?.setSubtitle3(person.strId)
			view?.setSim(person.sim)
			view?.setDetails(db.getPersonDetailById(person.strId))
		}
	}
}
