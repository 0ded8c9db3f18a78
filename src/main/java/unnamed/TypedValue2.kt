/*
 * Pairs a value with its type token as a Typed implementation, with equality and hashing over both
 * fields.
 */
package unnamed

import org.kodein.di.TypeToken
import org.kodein.di.Typed

public data class TypedValue2<A>(
    override val value: A,
    override val type: TypeToken<A>
) : Typed<A> {

    public override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TypedValue2<*>) return false
        if (value != other.value) return false
        if (type != other.type) return false
        return true
    }

    public override fun hashCode(): Int {
        // A null value hashes as 0, and the multiplier 31 mixes in the type token's hash, matching
        // the two fields compared in equals.
        var result = value?.hashCode() ?: 0
        result = 31 * result + type.hashCode()
        return result
    }

    public override fun toString(): String = "TypedImpl(value=$value, type=$type)"

}
