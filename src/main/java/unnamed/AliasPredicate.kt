package unnamed

import com.annimon.stream.function.Predicate

/**
 * True for an alias that the server id starts with.
 */
class AliasPredicate(private val serverId: String) : Predicate<String> {
    /**
     * Prefix match: alias "ab" accepts server id "abc" but not "xab".
     */
    override fun test(alias: String): Boolean = serverId.startsWith(alias)
}
