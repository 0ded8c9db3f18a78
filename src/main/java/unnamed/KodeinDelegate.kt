/*
 * A Kodein view that shares the base's container but supplies its own context and trigger, and
 * returns itself as its kodein.
 */
package unnamed

import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.KodeinContainer
import org.kodein.di.KodeinContext
import org.kodein.di.KodeinTrigger

class KodeinDelegate(base: KodeinAware, override val kodeinContext: KodeinContext<*>, override val kodeinTrigger: KodeinTrigger?) : Kodein {
    val baseKodein: Kodein = base.kodein
    override val container: KodeinContainer get() = baseKodein.container
    override val kodein: Kodein get() = this
}
