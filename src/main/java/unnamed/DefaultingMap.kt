package unnamed

/**
 * Map that delegates to [map] and falls back to the default function in [valueFor] for absent keys.
 */
class DefaultingMap<K, V>(
    override val map: MutableMap<K, V>,
    default: (K) -> V,
) : MapAdapter<K, V> {

    private val defaultFactory: (K) -> V = default

    override val size: Int
        get() = this.map.size

    override fun isEmpty(): Boolean {
        return this.map.isEmpty()
    }

    override fun containsKey(key: K): Boolean {
        return this.map.containsKey(key)
    }

    override fun containsValue(value: V): Boolean {
        return this.map.containsValue(value)
    }

    override fun get(key: K): V? {
        return this.map.get(key)
    }

    /**
     * Returns the value for [key], or the default function's result if there is no entry with such a key.
     */
    @Suppress("UNCHECKED_CAST")
    override fun valueFor(key: K): V {
        // A stored null and an absent key both give null from get, so containsKey tells them
        // apart.
        val value = this.map.get(key)

        return if (value == null && !this.map.containsKey(key))
            // The default is computed but not stored; the map is unchanged and a later call
            // computes it again.
            this.defaultFactory(key)
        else
            value as V
    }

    override fun put(key: K, value: V): V? {
        return this.map.put(key, value)
    }

    override fun remove(key: K): V? {
        return this.map.remove(key)
    }

    override fun putAll(from: Map<out K, V>) {
        this.map.putAll(from)
    }

    override fun clear() {
        this.map.clear()
    }

    override val keys: MutableSet<K>
        get() = this.map.keys

    override val values: MutableCollection<V>
        get() = this.map.values

    override val entries: MutableSet<MutableMap.MutableEntry<K, V>>
        get() = this.map.entries

    /**
     * Equality, hash and text come from the wrapped map, so a DefaultingMap equals a plain map
     * with the same entries.
     */
    override fun equals(other: Any?): Boolean {
        return this.map.equals(other)
    }

    override fun hashCode(): Int {
        return this.map.hashCode()
    }

    override fun toString(): String {
        return this.map.toString()
    }
}
