/*
 * Defines the two sides of a person-details screen: the presenter is given a Person through init,
 * then pushes a title, subtitles, a similarity value, an image and optional details to the view.
 */
package com.pelrafen.an3.screens.person_details

import android.graphics.Bitmap
import com.pelrafen.an3.model.face.Person
import com.pelrafen.an3.model.intellect.PersonDetail
import com.pelrafen.an3.mvp.MvpPresenter
import com.pelrafen.an3.mvp.MvpView

interface PersonDetailsContract {
	interface View : MvpView {
		fun setTitle(value: String)
		fun setSubtitle1(value: String)
		fun setSubtitle2(value: String)
		fun setSubtitle3(value: String)
		fun setSim(value: Float)
		fun setImage(bitmap: Bitmap)
		fun setDetails(personDetail: PersonDetail?)
	}

	interface Presenter : MvpPresenter<View> {
		fun init(person: Person)
	}
}
