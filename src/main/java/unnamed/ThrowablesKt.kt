/*
 * Throwable extensions built on Kotlin's internal HidesMembers and IMPLEMENTATIONS. HidesMembers
 * lets addSuppressed take priority over the member function of the same name. Stack trace text is
 * captured by printing into an in-memory writer.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import java.io.PrintWriter
import java.io.StringWriter

import kotlin.internal.HidesMembers
import kotlin.internal.IMPLEMENTATIONS

@SinceKotlin("1.1")
@HidesMembers
fun Throwable.addSuppressed(exception: Throwable) {
    // Suppressing an exception into itself is skipped, because Java's addSuppressed throws
    // IllegalArgumentException for self-suppression.
    if (this !== exception) {
        IMPLEMENTATIONS.addSuppressed(this, exception)
    }
}

val Throwable.stackTrace: Array<StackTraceElement>
    get() = getStackTrace()!!

@SinceKotlin("1.4")
val Throwable.suppressedExceptions: List<Throwable>
    get() = IMPLEMENTATIONS.getSuppressed(this)

@SinceKotlin("1.4")
fun Throwable.stackTraceToString(): String {
    val sw = StringWriter()
    val pw = PrintWriter(sw)
    printStackTrace(pw)
    // The flush pushes any buffered output into the StringWriter before it is read.
    pw.flush()
    return sw.toString()
}
