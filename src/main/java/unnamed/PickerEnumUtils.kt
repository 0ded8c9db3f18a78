/*
 * Assorted standalone helpers; nameOf and ordinalOf are inverses over the two picker constants, so
 * ordinalOf(nameOf(2)) is 2.
 */
package unnamed

import java.util.Objects
import kotlin.jvm.internal.Intrinsics
import kotlin.reflect.jvm.internal.impl.metadata.deserialization.Flags

/**
 * An index outside the sequence throws IndexOutOfBoundsException; the block's result is returned
 * as is.
 */
fun applyCharAt(sequence: CharSequence, index: Int, block: (Char) -> Any?): Any? {
    return block(sequence[index])
}
/**
 * Capacity only sizes the builder at first; a null argument is appended as the text null.
 */
fun concatWithCapacity(capacity: Int, other: String?, suffix: String?): String {
    return StringBuilder(capacity)
        .append(other).append(suffix).toString()
}
/**
 * The boxed flag value is null-checked, with propertyName as the reported expression, before being
 * returned.
 */
fun NameString(field: Flags.BooleanFlagField, index: Int, propertyName: String): Boolean {
    val value = field.get(index)
    Intrinsics.checkNotNullExpressionValue(value, propertyName)
    return value
}

// Maps the value of a RecurrenceOptionCreator.CurrentView constant to its name
fun nameOf(index: Int): String {
    when (index) {
        1 -> return "RECURRENCE_PICKER"
        2 -> return "DATE_ONLY_PICKER"
    }
    // Any index other than 1 or 2 ends here.
    throw NullPointerException()
}

// Maps the name of a RecurrenceOptionCreator.CurrentView constant to its value
fun ordinalOf(name: String?): Int {
    // A null name fails with NullPointerException, an unknown one with IllegalArgumentException
    // naming the full constant path.
    Objects.requireNonNull(name, "Name is null")
    when {
        "RECURRENCE_PICKER"==name -> return 1
        "DATE_ONLY_PICKER"==name -> return 2
        else -> throw IllegalArgumentException("No enum constant " +
                "com.appeaser.sublimepickerlibrary.recurrencepicker" +
                ".RecurrenceOptionCreator.CurrentView." + name)
    }
}
