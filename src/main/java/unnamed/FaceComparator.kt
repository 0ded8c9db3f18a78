package unnamed

import com.pelrafen.an3.model.face.Person

/**
 * Orders found persons by similarity, lowest first, so the best match comes last.
 */
class FaceComparator : Comparator<Person> {
    /**
     * Ascending by sim, so sorting puts the highest similarity last.
     */
    override fun compare(p1: Person, p2: Person): Int = p1.sim.compareTo(p2.sim)

    companion object {
        @JvmField
        val instance = FaceComparator()
    }
}
