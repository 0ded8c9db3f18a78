package unnamed

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.annimon.stream.function.Predicate
import com.pelrafen.an3.screens.persons_list.PersonsListFragment

/**
 * Holds either a prefix string (used as a predicate) or a persons list fragment (used as a refresh listener).
 */
class PersonsRefreshListener(
    private val target: Any
) : Predicate<Any?>, SwipeRefreshLayout.OnRefreshListener {
    override fun test(value: Any?): Boolean {
        // True when the held string starts with the given value; a non-String value throws.
        return (target as String).startsWith(value as String)
    }

    /**
     * Calling this on an instance holding a string throws ClassCastException.
     */
    override fun onRefresh() {
        (target as PersonsListFragment).presenter.update()
    }
}
