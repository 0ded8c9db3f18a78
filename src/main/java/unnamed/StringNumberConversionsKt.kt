package unnamed

import java.math.BigDecimal
import java.math.BigInteger
import java.math.MathContext

/**
 * Parses the string as a an [BigDecimal] number and returns the result
 * or returns `null` if the string is not a valid representation of a number.
 */
@SinceKotlin("1.2")
public fun String.toBigDecimalOrNull(): BigDecimal? {
    return try {
        // Only strings matching the pattern reach the constructor, and any NumberFormatException
        // that still occurs becomes null.
        if (NumberPatterns.pattern.matches(this)) BigDecimal(this) else null
    } catch (_: NumberFormatException) { null }
}

/**
 * Parses the string as a an [BigInteger] number and returns the result
 * or returns `null` if the string is not a valid representation of a number.
 */
@SinceKotlin("1.2")
public fun String.toBigIntegerOrNull(): BigInteger? {
    return toBigIntegerOrNull(radix = 10)
}

/**
 * Parses the string as a a [Double] number and returns the result
 * or returns `null` if the string is not a valid representation of a number.
 */
@SinceKotlin("1.1")
public fun String.toDoubleOrNull(): Double? {
    return try {
        if (NumberPatterns.pattern.matches(this)) toDouble() else null
    } catch (_: NumberFormatException) { null }
}

/**
 * Parses the string as a [Float] number and returns the result
 * or returns `null` if the string is not a valid representation of a number.
 */
@SinceKotlin("1.1")
public fun String.toFloatOrNull(): Float? {
    return try {
        if (NumberPatterns.pattern.matches(this)) toFloat() else null
    } catch (_: NumberFormatException) { null }
}

/**
 * Parses the string as a an [BigInteger] number and returns the result
 * or `null` if the string is not a valid representation of a number.
 */
@SinceKotlin("1.2")
public fun String.toBigIntegerOrNull(radix: Int): BigInteger? {
    // The radix is checked first, so an invalid radix throws even for an empty string.
    checkRadix(radix)
    val length = length
    if (length == 0) return null

    var i = 0
    if (length == 1) {
        // A single character must be a digit, so a lone "-" returns null instead of reaching the
        // constructor.
        return if (this[0].digitOf(radix) >= 0) BigInteger(this, radix) else null
    } else {
        // Only a leading minus is skipped, so "-12" passes but "+12" returns null because '+' is
        // not a digit.
        if (this[0] == '-') i++
        while (i < length) {
            if (this[i].digitOf(radix) < 0) return null
            i++
        }
    }
    // At this point every character is a digit in radix, apart from an optional leading minus.
    return BigInteger(this, radix)
}

/**
 * Parses the string as a an [BigDecimal] number and returns the result
 * or returns `null` if the string is not a valid representation of a number.
 */
@SinceKotlin("1.2")
public fun String.toBigDecimalOrNull(mathContext: MathContext): BigDecimal? {
    return try {
        // The MathContext rounds the parsed value; for example, "1.2345" with precision 3 gives
        // 1.23.
        if (NumberPatterns.pattern.matches(this)) BigDecimal(this, mathContext) else null
    } catch (_: NumberFormatException) { null }
}
