/*
 * Two small helpers: reduce returns a new StringBuilder holding one character, and collectList
 * returns a new empty ArrayList.
 */
package unnamed

fun reduce(other: Char): StringBuilder {
	return StringBuilder().append(other)
}

fun collectList(list: List<Any?>, name: String): ArrayList<Any> {
	return ArrayList()
}
