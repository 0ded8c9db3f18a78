/*
 * Reads, writes and appends a path's text through stream readers and writers in the given charset,
 * which defaults to UTF-8. use closes the stream even when the read or write throws.
 */
package unnamed

import java.nio.charset.Charset
import java.nio.file.Files
import java.nio.file.OpenOption
import java.nio.file.Path
import java.nio.file.StandardOpenOption
import kotlin.text.Charsets

public fun appendText(path: Path, text: CharSequence, charset: Charset = Charsets.UTF_8) {
    // With APPEND alone and no CREATE, a missing file makes the open fail instead of creating it.
    Files.newOutputStream(path, StandardOpenOption.APPEND).writer(charset).use {
        it.append(text)
    }
}

public fun readText(path: Path, charset: Charset = Charsets.UTF_8): String {
    return Files.newInputStream(path).reader(charset).use {
        it.readText()
    }
}

/**
 * Passing no options opens with CREATE, TRUNCATE_EXISTING and WRITE, so existing content is
 * replaced.
 */
public fun writeText(path: Path, text: CharSequence, charset: Charset = Charsets.UTF_8, vararg options: OpenOption) {
    Files.newOutputStream(path, *options).writer(charset).use {
        it.append(text)
    }
}
