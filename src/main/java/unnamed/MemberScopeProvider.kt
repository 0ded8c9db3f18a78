/*
 * Supplies a member scope on each invocation by passing the holder's c to its b.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.descriptors.ScopesHolderForClass
import kotlin.reflect.jvm.internal.impl.resolve.scopes.MemberScope

internal class MemberScopeProvider(
    private val holder: ScopesHolderForClass<out MemberScope>
) : () -> MemberScope {
    override fun invoke(): MemberScope =
        holder.b(holder.c)
}
