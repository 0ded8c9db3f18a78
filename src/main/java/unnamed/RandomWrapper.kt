/*
 * Adapts a Kotlin Random to the java.util.Random API by forwarding each generator call to impl.
 */
package unnamed

import java.util.Random

// java.util.Random backed by a Kotlin Random; the seed can't be changed after construction
class RandomWrapper(val impl: kotlin.random.Random) : Random() {
    var seeded = false

    /**
     * next(bits) maps straight to nextBits, so inherited methods built on it also draw from impl.
     */
    public override fun next(bits: Int): Int = impl.nextBits(bits)

    /**
     * Random's own constructor calls setSeed once, which only sets seeded. The seed never reaches
     * impl, and any later call throws.
     */
    override fun setSeed(seed: Long) {
        if (seeded) {
            throw UnsupportedOperationException("Setting seed is not supported.")
        } else {
            seeded = true
        }
    }

    override fun nextBytes(bytes: ByteArray) {
        impl.nextBytes(bytes)
    }
    override fun nextLong(): Long = impl.nextLong()
    override fun nextBoolean(): Boolean = impl.nextBoolean()
    override fun nextDouble(): Double = impl.nextDouble()
    override fun nextFloat(): Float = impl.nextFloat()
    override fun nextInt(): Int = impl.nextInt()
    override fun nextInt(bound: Int): Int = impl.nextInt(bound)

    private companion object {
        private const val serialVersionUID: Long = 0L
    }
}
