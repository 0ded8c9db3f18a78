/*
 * Groups unrelated helpers in one object: an identity predicate on a Boolean, a seeded hash mix, a
 * logging call chain and a four-item set insert.
 */
package unnamed

import com.google.android.gms.measurement.internal.zzfr

import io.reactivex.rxjava3.functions.Predicate

object FreezeDetectedPredicate : Predicate<Boolean> {

    override fun test(freezeDetected: Boolean): Boolean {
        return freezeDetected
    }

    fun hashCombine(s: String, seed: Int, factor: Int): Int {
        // Example: hash 10, seed 2, factor 3 gives 36; Int overflow wraps silently.
        return (s.hashCode() + seed) * factor
    }

    fun logMeasurementMessage(measurement: zzfr, message: String) {
        measurement.zzay().zzj().zza(message)
    }

    /**
     * Equal strings collapse, so the set may grow by fewer than four.
     */
    fun addFourToSet(set: HashSet<String>, first: String, second: String, third: String, fourth: String) {
        set.add(first)
        set.add(second)
        set.add(third)
        set.add(fourth)
    }
}
