/*
 * Acts as either a scroll listener or a filter predicate, depending on what target holds. As a
 * scroll listener, target is a scroll view whose scrolledToTop flag makes each callback fire once
 * per transition. As a predicate, target is the filter string and type picks the input: 0 matches
 * map-entry keys, and other codes match alarm-event types.
 */
package unnamed

import androidx.core.widget.NestedScrollView
import com.annimon.stream.function.Predicate
import com.pelrafen.an3.model.AlarmEvent
import com.pelrafen.an3.views.OnecamScrollView
import org.apache.commons.lang3.StringUtils

class ScrollAndFilterListener(
    private val target: Any,
    private val type: Int
) : Predicate<Any>, io.reactivex.rxjava3.functions.Predicate<Any>, NestedScrollView.OnScrollChangeListener {

    override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        val scrollView = target as OnecamScrollView
        // Scrolling 0→40→80 fires scrolledDown once, on the first offset above 0.
        if (scrollView.scrolledToTop && scrollY > 0) {
            scrollView.scrolledToTop = false
            scrollView.scrolledDownListener?.invoke()
        }
        // Returning to offset 0 or less re-arms the flag, so the next downward scroll fires again.
        if (!scrollView.scrolledToTop && scrollY <= 0) {
            scrollView.scrolledToTop = true
            scrollView.scrolledToTopListener?.invoke()
        }
    }

    // an empty filter lets everything through
    override fun test(o: Any): Boolean {
        val filter = target as String
        return when (type) {
            0 -> {
                val entry = o as Map.Entry<*, *>
                // Keys are compared by exact string equality; a non-String key throws on the cast.
                filter.isEmpty() || (entry.key as String) == filter
            }
            else -> {
                val event = o as AlarmEvent
                // The filter is non-null here, so an event with a null type never matches a
                // non-empty filter.
                filter.isEmpty() || StringUtils.equals(event.type, filter)
            }
        }
    }
}
