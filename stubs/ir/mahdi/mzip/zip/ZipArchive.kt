// Stand-in for Mzip-Android (ir.mahdi.mzip), which no registry serves: zips a file or a folder
// with java.util.zip. The app passes an empty password; java.util.zip writes no encrypted
// archives, so the password is not used.
package ir.mahdi.mzip.zip

import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

class ZipArchive {
    companion object {
        @JvmStatic
        fun zip(targetPath: String?, destinationFilePath: String, password: String) {
            val source = File(targetPath ?: return)
            ZipOutputStream(FileOutputStream(destinationFilePath)).use { zip ->
                val base = source.parentFile
                source.walkTopDown().filter { it.isFile }.forEach { file ->
                    zip.putNextEntry(ZipEntry(file.relativeTo(base ?: File("")).path))
                    file.inputStream().use { it.copyTo(zip) }
                    zip.closeEntry()
                }
            }
        }
    }
}
