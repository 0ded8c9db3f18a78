package unnamed

import com.pelrafen.an3.model.face.Person
import com.pelrafen.an3.model.face.PersonsResponse
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function

/**
 * TO_AUTHORIZED: a domains answer at all means the cloud session is still authorised.
 * SORTED_PERSONS: the persons of a face database answer by surname, then name. R is the result
 * of the kind.
 */
class AuthCheckMapper<R : Any>(private val kind: Int) : Function<Any, R> {
    @Suppress("UNCHECKED_CAST")
    override fun apply(input: Any): R = when (kind) {
        0 -> Single.just(true)
        else -> (input as PersonsResponse).personList.sortedWith(compareBy({ it.surname }, { it.name }))
    } as R

    companion object {
        @JvmField val TO_AUTHORIZED = AuthCheckMapper<Single<Boolean>>(0)
        @JvmField val SORTED_PERSONS = AuthCheckMapper<List<Person>>(1)
    }
}
