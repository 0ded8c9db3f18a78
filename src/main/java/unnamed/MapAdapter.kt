/*
 * Combines KeyedMap with MutableMap and fixes the type of the map property to Map<K, V>.
 */
package unnamed

interface MapAdapter<K, V> : KeyedMap<K, V>, MutableMap<K, V> {
    override val map: Map<K, V>
}
