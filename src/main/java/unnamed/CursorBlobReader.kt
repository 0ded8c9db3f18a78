/*
 * Bundles several unrelated callbacks in one stateless class, exposed through three
 * interchangeable companion instances. The main job is apply, which drains a cursor and joins the
 * blob in column 0 of each remaining row into one byte array, in row order. The other overrides
 * delegate: an anticipate easing curve, a non-empty list test and a Crashlytics JSON parser. The
 * companion also offers string concatenation and an int array helper.
 */
package unnamed

import android.database.Cursor
import android.util.JsonReader

import androidx.constraintlayout.core.motion.utils.Easing
import androidx.constraintlayout.core.state.Interpolator

import com.google.android.datatransport.Encoding
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore
import com.google.firebase.crashlytics.internal.model.serialization.CrashlyticsReportJsonTransform

import io.reactivex.rxjava3.functions.Predicate

class CursorBlobReader : Interpolator, Predicate<List<*>>, SQLiteEventStore.Function<Cursor, ByteArray>,
	CrashlyticsReportJsonTransform.ObjectParser<Any?> {

	override fun apply(cursor: Cursor): ByteArray {
		val it = cursor
		val encoding: Encoding = SQLiteEventStore.f
		val blobList = mutableListOf<ByteArray>()
		var totalSize = 0
		// The first pass collects every blob and sums their sizes, so the result can be allocated
		// once at the exact length.
		while (it.moveToNext()) {
			val bytes = it.getBlob(0)
			blobList.add(bytes)
			totalSize += bytes.size
		}
		// Second pass copies each blob at a running offset; for example, blobs of 3 and 5 bytes
		// give an 8-byte array with the second blob starting at index 3.
		return ByteArray(totalSize).also {
			var offset = 0
			blobList.forEach { bytes ->
				System.arraycopy(bytes, 0, it, offset, bytes.size)
				offset += bytes.size
			}
		}
	}

	/**
	 * Maps input through the named "anticipate" easing curve, converting Float to Double and back.
	 */
	override fun getInterpolation(input: Float): Float {
		return Easing.getInterpolator("anticipate").get(input.toDouble()).toFloat()
	}

	/**
	 * Passes only lists with at least one element.
	 */
	override fun test(militaryTime: List<*>): Boolean {
		return !militaryTime.isEmpty()
	}

	override fun parse(reader: JsonReader): Any? {
		return CrashlyticsReportJsonTransform.b(reader)
	}

	companion object {
		@JvmField
		val readerSingleton = CursorBlobReader()
		@JvmField
		val listSingleton = CursorBlobReader()
		@JvmField
		val easingSingleton = CursorBlobReader()

		/**
		 * Null arguments appear as the text "null" in the result, because string templates render
		 * null that way.
		 */
		@JvmStatic
		fun concat(object1: String?, object2: String?, object3: String?, object4: String?): String =
			"$object1$object2$object3$object4"

		@JvmStatic
		fun intValues(): IntArray = IntArrays.values(7)
	}
}
