/*
 * Sorts macro actions so that the order of isItemMarked results decides first and
 * Sorting.smartCompareNames on names breaks ties.
 */
package unnamed

import com.pelrafen.an3.model.MacroAction
import com.pelrafen.an3.model.Sorting
import com.pelrafen.an3.screens.actions.ActionsPresenter
import java.util.Comparator

class ActionComparator(
    val presenter: ActionsPresenter
) : Comparator<MacroAction> {
    override fun compare(a: MacroAction, b: MacroAction): Int {
        // The compareTo result is negated, so the greater value sorts first. With Booleans, a
        // marked a against an unmarked b gives -1.
        return (-presenter.isItemMarked(a.id())
            .compareTo(presenter.isItemMarked(b.id())))
            .takeIf {
                it != 0
            } ?: Sorting.smartCompareNames(a.name, b.name)
    }
}
