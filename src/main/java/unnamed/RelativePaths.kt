/*
 * Normalizes a path and a base, then computes the path relative to the base. It rejects a base
 * whose leading .. segments climb past the path's own. It also removes one trailing separator from
 * the result.
 */
package unnamed

import java.nio.file.Path
import java.nio.file.Paths

object RelativePaths {
		val CURRENT_DIR: Path = Paths.get("")

		val PARENT_DIR: Path = Paths.get("..")

		fun relativePath(path: Path, base: Path): Path {
			val up: Path = RelativePaths.PARENT_DIR
			val normBase: Path = base.normalize()
			val normPath: Path = path.normalize()
			// Path.relativize throws IllegalArgumentException when the two paths cannot be
			// relativized, for example when one is absolute and the other is not.
			val result: Path = normBase.relativize(normPath)
			// The loop compares leading .. segments. For base ../../a and path ../b, index 0
			// matches, and index 1 has .. in base but b in path, so it throws.
			val n: Int = Math.min(normBase.getNameCount(), normPath.getNameCount())
			for (i in 0 until n) {
				if (normBase.getName(i) != up) {
					break
				}
				if (normPath.getName(i) != up) {
					throw IllegalArgumentException("Unable to compute relative path")
				}
			}
			// an empty base leaves the normalized path as it is
			if (normPath == normBase || normBase != RelativePaths.CURRENT_DIR) {
				// When the base is non-empty, the relativized result is used, so base a and path
				// a/b/c give b/c.
				val pathString: String = result.toString()
				val separator: String = result.getFileSystem().getSeparator()
				var newPath: Path = result
				// Only one separator's length is cut off, so b/c/ becomes b/c.
				if (pathString.endsWith(separator)) {
					newPath = result.getFileSystem().getPath(
						pathString.substring(
							0,
							pathString.length - result.getFileSystem()
								.getSeparator().length
						)
					)
				}
				return newPath
			}
			return normPath
		}
	}
