/*
 * RxJava 2 consumer that appends each received string, in arrival order, to a shared
 * StringBuilder.
 */
package unnamed

import io.reactivex.functions.Consumer

class StringAppender(private val buffer: StringBuilder) : Consumer<String> {

    override fun accept(string: String) {
        buffer.append(string)
    }
}
