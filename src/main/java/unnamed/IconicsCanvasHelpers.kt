/*
 * Exposes an Iconics DSL helper that always throws, and restores a canvas to a given save count;
 * the file-level suppressions permit calling the library's internal member.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "NON_PUBLIC_CALL_FROM_PUBLIC_INLINE")

package unnamed

import android.graphics.Canvas
import com.mikepenz.iconics.dsl.nonReadable

object IconicsCanvasHelpers {

	@Suppress("NOTHING_TO_INLINE")
	inline fun throwNonReadable(): Nothing = nonReadable()

	fun restoreCanvas(canvas: Canvas, saveCount: Int) = canvas.restoreToCount(saveCount)
}
