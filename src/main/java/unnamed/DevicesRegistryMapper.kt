package unnamed

import com.pelrafen.an3.model.DevicesRegistryResponse
import com.pelrafen.an3.model.face.FaceParam
import com.pelrafen.an3.model.face.Person
import io.reactivex.rxjava3.functions.Function

/**
 * TO_DOMAINS: the domains of a device registry answer. PERSON_LIST: the persons matched to any of
 * the faces found. R is the result of the kind.
 */
class DevicesRegistryMapper<R : Any>(private val kind: Int) : Function<Any, R> {
    @Suppress("UNCHECKED_CAST")
    override fun apply(input: Any): R = when (kind) {
        0 -> (input as DevicesRegistryResponse).domainDevices
        else -> (input as List<FaceParam>).flatMap { it.personList ?: emptyList() }
    } as R

    companion object {
        @JvmField val TO_DOMAINS = DevicesRegistryMapper<List<DevicesRegistryResponse.Domain>>(0)
        /**
         * PERSON_LIST is built with kind 2; any kind other than 0 takes the person branch.
         */
        @JvmField val PERSON_LIST = DevicesRegistryMapper<List<Person>>(2)
    }
}
