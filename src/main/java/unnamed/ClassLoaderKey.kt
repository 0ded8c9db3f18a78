/*
 * Lets a class loader serve as a map key without holding it strongly: equality compares the
 * referenced loaders by identity, and the hash never changes.
 */
package unnamed

import java.lang.ref.WeakReference

/**
 * A WeakReference wrapper for class loaders to make them usable in a Map.
 */
class ClassLoaderKey(classLoader: ClassLoader) {
    private val loaderRef: WeakReference<ClassLoader>
    private val hash: Int

    init {
        loaderRef = WeakReference(classLoader)
        // The identity hash is taken up front, so the key's hash stays the same after the loader
        // is collected.
        hash = System.identityHashCode(classLoader)
    }

    override fun equals(other: Any?): Boolean {
        return (other is ClassLoaderKey
                && loaderRef.get() === other.loaderRef.get())
    }

    override fun hashCode(): Int {
        return hash
    }

    override fun toString(): String {
        var s: String? = null
        val loader = loaderRef.get()
        if (loader != null) {
            s = loader.toString()
        }
        return s ?: "<null>"
    }
}
