/*
 * Pairs the persons list view, which shows rows, a loading state, errors and a person's details at
 * an optional point, with a presenter that handles row clicks and update requests.
 */
package com.pelrafen.an3.screens.persons_list

import android.graphics.Point
import com.pelrafen.an3.model.face.Person
import com.pelrafen.an3.mvp.MvpPresenter
import com.pelrafen.an3.mvp.MvpView

interface PersonsListContract {

    interface View : MvpView {

        fun showItems(items: List<Person>)

        fun showWaiterVisible(visible: Boolean)

        fun showCommonError(error: Throwable)

        fun showDetails(center: Point?, person: Person)
    }

    interface Presenter : MvpPresenter<View> {

        fun onItemClick(center: Point?, person: Person)
        fun update()
    }

}
