package unnamed

import com.annimon.stream.function.Consumer
import timber.log.Timber

/**
 * dataEntry: logs one key/value entry of a push message's data.
 */
class EntryConsumer private constructor() : Consumer<Map.Entry<String, String>> {
    override fun accept(entry: Map.Entry<String, String>) {
        // One entry per line at debug level, indented with two tabs.
        Timber.d("\t\t${entry.key}: ${entry.value}")
    }

    companion object {
        @JvmField val dataEntry = EntryConsumer()
    }
}
