/*
 * Holds a KotlinType together with an optional parent wrapper, forming a chain.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.types.KotlinType

class TypeWrapper(
  val type:KotlinType,
  val parent:TypeWrapper?
)
