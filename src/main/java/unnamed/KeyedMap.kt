/*
 * A Map type that adds a lookup by key and a map property.
 */
package unnamed

interface KeyedMap<K, V> : Map<K, V> {
    fun valueFor (key: K): V

    val map: Map<K, V>
}
