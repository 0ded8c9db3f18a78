package unnamed

public fun <T : Appendable> T.append(vararg value: CharSequence): T {
    for (chunk in value) append(chunk)
    return this
}

/**
 * A non-null transform always wins; otherwise CharSequence (including null) and Char are appended
 * directly, and anything else goes through toString().
 */
public fun <T> Appendable.appendElement(element: T, transform: ((T) -> CharSequence)?) {
    when {
        transform != null -> append(transform(element))
        // The nullable check means a null element takes this branch, not the toString() one.
        element is CharSequence? -> append(element)
        element is Char -> append(element)
        else -> append(element.toString())
    }
}

/** Appends a range of characters from the specified character sequence to this Appendable and returns the appendable. */
@SinceKotlin("1.4")
@Suppress("UNCHECKED_CAST")
public fun <T : Appendable> T.appendRange(value: CharSequence, startIndex: Int, endIndex: Int): T =
        append(value, startIndex, endIndex) as T
