package unnamed

import com.pelrafen.an3.model.axxonnext.SearchEvent

/**
 * Compares the UTC times of two SearchEvents.
 * Corresponds to a descending sort: from the newest to the oldest.
 */
object SearchEventTimeComparator2 : Comparator<SearchEvent> {

    override fun compare(event1:SearchEvent, event2:SearchEvent):Int {
        // Negation turns ascending order into newest-first; equal times still give 0.
        return -(event1.time.dateUtc).compareTo(event2.time.dateUtc)
    }
}
