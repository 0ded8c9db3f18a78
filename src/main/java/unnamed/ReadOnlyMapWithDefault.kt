/*
 * Wraps a map as a KeyedMap whose valueFor falls back to a default function for absent keys; all
 * other members delegate straight to the wrapped map.
 */
package unnamed

class ReadOnlyMapWithDefault<K, V>(
    override val map: Map<K, V>,
    val default: (K) -> V
) : KeyedMap<K, V> {

    /**
     * A key mapped to null yields null, not the default: with map {a=null}, valueFor(a) is null
     * but valueFor(b) is default(b).
     */
    override fun valueFor(key: K): V = map[key]
        ?: if (map.containsKey(key)) null as V else default(key)

    override fun containsKey(key: K) = map.containsKey(key)
    override fun containsValue(value: V) = map.containsValue(value)
    override val entries get() = map.entries
    override fun equals(other: Any?) = map.equals(other)
    override fun get(key: K) = map[key]
    override fun hashCode() = map.hashCode()
    override fun isEmpty() = map.isEmpty()
    override val keys get() = map.keys
    override val size get() = map.size
    override fun toString() = map.toString()
    override val values get() = map.values
}
