/*
 * Combines two RxJava roles in one class. apply reads every transport context that has at least
 * one event from an SQLite database, and test checks that a list is non-empty. The companion
 * exposes a separate instance for each role, plus helpers that build a fixed int array and
 * concatenate strings.
 */
package unnamed

import android.database.sqlite.SQLiteDatabase
import android.util.Base64
import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.util.PriorityMapping
import io.reactivex.rxjava3.functions.Predicate

class TransportContextQuery : Predicate<Any> {

    /**
     * Loads all transport contexts referenced by events, i.e., contexts that have pending events.
     */
    fun apply(input: Any): Any {
        val database = input as SQLiteDatabase

        // Joining with events and using DISTINCT returns each context once, however many events it
        // has; contexts with no events are left out.
        val cursor = database
            .rawQuery(
                "SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id",
                arrayOf()
            )

        val result = mutableListOf<TransportContext>()
        // The finally block closes the cursor even if building a context throws.
        try {
            while (cursor.moveToNext()) {
                // Column 3 holds the extras text. Column 0 (_id) is selected but never read.
                val rawExtras = cursor.getString(3)

                result.add(
                    TransportContext
                        .builder()
                        .setBackendName(cursor.getString(1))
                        .setPriority(PriorityMapping.valueOf(cursor.getInt(2)))
                        .setExtras(if (rawExtras == null) null else Base64.decode(rawExtras, 0))
                        .build()
                )
            }
        } finally {
            cursor.close()
        }

        return result
    }

    override fun test(value: Any): Boolean {
        // An empty list fails the filter, and input that is not a list throws ClassCastException.
        return (value as List<*>).isNotEmpty()
    }

    companion object {
        @JvmField
        val PENDING_CONTEXTS_QUERY = TransportContextQuery()

        @JvmField
        val NON_EMPTY_FILTER = TransportContextQuery()

        /**
         * Returns a new array containing 1 through 4 on each call.
         */
        @JvmStatic
        fun valuesOfFour(): IntArray {
            // the four values of an int enum, numbered from 1
            return intArrayOf(1, 2, 3, 4)
        }

        /**
         * capacity only presizes the builder; for example, (0, "a", 1, "b", 2) gives "a1b2".
         */
        @JvmStatic
        fun concat(capacity: Int, first: String, second: Int, third: String, fourth: Int): String {
            return StringBuilder(capacity).append(first).append(second).append(third).append(fourth).toString()
        }
    }
}
