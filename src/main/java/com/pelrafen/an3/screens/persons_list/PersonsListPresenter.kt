/*
 * Shows cached persons first and fetches from the server only when the cache is empty, or when
 * update is called directly. During update, the persons request and the person-details request run
 * together, each storing its result in db. The waiter spinner is shown only while they run.
 */
package com.pelrafen.an3.screens.persons_list

import android.graphics.Point
import com.pelrafen.an3.api.common.Client
import com.pelrafen.an3.model.face.Person
import com.pelrafen.an3.mvp.presenters.PresenterBase
import com.pelrafen.an3.utils.db.IDb
import com.pelrafen.an3.utils.rx.observeOnUiThread
import io.reactivex.rxjava3.core.Single
import timber.log.Timber

class PersonsListPresenter(val client: Client, val db: IDb) : PresenterBase<PersonsListContract.View>(),
        PersonsListContract.Presenter {

    override fun start() {
        // The view is shown the cached list even when it is empty, so the screen is filled before
        // any network call starts.
        val persons = db.getPersons()

        view?.showItems(persons)

        if (persons.isEmpty()) {
            update()
        }
    }

    override fun onItemClick(center: Point?, person: Person) {
        view?.showDetails(center, person)
    }

    override fun update() {
        Timber.i("loading persons list")
        // Without a face API the method returns before showing the waiter or touching db.
        val face = if (client.face().isPresent) client.face().get() else return

        val loadPersons = face.persons(100500)
                .observeOnUiThread()
                .doOnSuccess { list: List<Person>? -> db.putPersons(list!!); view?.showItems(list) }
                .doOnError { Timber.e(it) }

        val loadPersonDetails = client.configuration().personDetails()
                .observeOnUiThread()
                .doOnSuccess { db.putPersonDetails(it) }
                .doOnError { Timber.e(it) }

        view?.showWaiterVisible(true)
        // The persons cache is dropped before subscribing, ahead of either request's putPersons.
        db.dropPersons()
        // The first lambda runs for each result the merged stream emits. The second runs once if
        // either request fails, which also ends the other.
        autodispose(
                Single.merge(loadPersons, loadPersonDetails)
                        .subscribe({ view?.showWaiterVisible(false) },
                                   {
                                       view?.showCommonError(it)
                                       view?.showWaiterVisible(false)
                                   })
        )
    }
}
