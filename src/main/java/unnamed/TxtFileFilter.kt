/*
 * Accepts files whose extension, the text after the last dot, ends in "txt".
 */
package unnamed

import java.io.File
import java.io.FileFilter

object TxtFileFilter : FileFilter {
    override fun accept(pathname: File): Boolean {
        return pathname.extension.endsWith("txt")
    }
}
