/*
 * Exposes a reference to the bindFullDescription property of Kodein.Key as a shared constant.
 */
package unnamed

import org.kodein.di.Kodein

object BindFullDescriptionProperty {
    val BIND_FULL_DESCRIPTION = Kodein.Key<*, *, *>::bindFullDescription
}
