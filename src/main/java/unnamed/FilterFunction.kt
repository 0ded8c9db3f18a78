/*
 * Groups small stream functions in one class, with shared instances in the companion. Kind affects
 * only test: kind 0 checks a camera for a non-empty display id, and any other kind checks that an
 * Optional is present.
 */
package unnamed

import android.database.Cursor
import com.annimon.stream.Optional
import com.annimon.stream.function.Predicate
import com.pelrafen.an3.model.axxonnext.CameraList
import com.pelrafen.an3.screens.api_test.ApiTestContract
import io.reactivex.rxjava3.functions.BiFunction
import org.apache.commons.lang3.StringUtils

class FilterFunction : Predicate<Any>,
    BiFunction<Any, Any, Any>,
    io.reactivex.rxjava3.functions.Predicate<Any> {
    val kind: Int

    constructor(kind: Int) {
        this.kind = kind
    }

    override fun apply(id: Any, u: Any): Any {
        (id as Long).toLong()
        // The result is always the second argument cast to ApiTestContract.Item; the first
        // argument must be a Long or the cast throws.
        return u as ApiTestContract.Item
    }

    override fun test(any: Any): Boolean {
        return when (kind) {
            0 -> StringUtils.isNotEmpty((any as CameraList.CameraFromList).displayId)
            else -> (any as Optional<*>).isPresent
        }
    }

    fun apply(cursor: Any?): Any? {
        val rows = cursor as Cursor
        // Reads the first column of the next row as a long, and gives 0 when the cursor has no
        // further row.
        return if (rows.moveToNext()) rows.getLong(0) else 0L
    }

    companion object {
        val hasDisplayId: FilterFunction = FilterFunction(0)
        val isPresent = FilterFunction(1)
        val itemCombiner = FilterFunction(2)
    }
}
