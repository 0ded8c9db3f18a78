/*
 * Lazily holds a function reference to Kodein.Key's bindDescription, created on first access.
 */
package unnamed

import org.kodein.di.Kodein

val bindDescriptionReference by lazy { (Kodein.Key<*, *, *>::bindDescription) }
