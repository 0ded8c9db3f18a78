package unnamed

import com.pelrafen.an3.model.face.Person
import com.pelrafen.an3.screens.face_scanner.FaceScanerPresenter
import io.reactivex.rxjava3.functions.Predicate

/**
 * Keeps persons whose similarity (a fraction) reaches the threshold set in percent in the prefs.
 */
class FaceFilter(private val presenter: FaceScanerPresenter) : Predicate<Person> {
    /**
     * The threshold is read on each test, so a changed pref applies to later persons.
     */
    override fun test(person: Person): Boolean = person.sim * 100 >= presenter.prefs.simThreshold
}
