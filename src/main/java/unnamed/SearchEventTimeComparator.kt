package unnamed

import com.pelrafen.an3.model.axxonnext.SearchEvent
import java.util.Comparator

/**
 * Comparator by time, newest - first.
 */
object SearchEventTimeComparator : Comparator<SearchEvent> {
    /**
     * Negating the comparison orders newest events first.
     */
    override fun compare(a: SearchEvent, b: SearchEvent) =
        // negation needs because we want show new events firstly
        -a.time.dateUtc.compareTo(b.time.dateUtc)
}
