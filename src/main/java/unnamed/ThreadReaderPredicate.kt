package unnamed

import android.util.JsonReader

import com.pelrafen.an3.model.archive.TimeInterval
import com.pelrafen.an3.model.axxonnext.Statistic
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport
import com.google.firebase.crashlytics.internal.model.ImmutableList

import io.reactivex.rxjava3.functions.Predicate

/**
 * One class serves as a Crashlytics thread reader and as four filters, chosen by the type code.
 * The filters serve RxJava 3, RxJava 2 and annimon streams.
 */
class ThreadReaderPredicate constructor(private val type: Int) : Predicate<Any>, io.reactivex.functions.Predicate<Any>, com.annimon.stream.function.Predicate<Any> {
    /**
     * Reads one thread object and needs the reader positioned at its opening brace. It sets name,
     * importance and frames, skips the value of any other key, and leaves the reader just past the
     * closing brace.
     */
    fun a(reader: JsonReader): CrashlyticsReport.Session.Event.Application.Execution.Thread {
        val builder = CrashlyticsReport.Session.Event.Application.Execution.Thread.builder()

        reader.beginObject()
        // Keys may arrive in any order, since each one is matched by name.
        while (reader.hasNext()) {
            when (reader.nextName()!!) {
                "name" -> {
                    builder.setName(reader.nextString())
                }

                "importance" -> {
                    builder.setImportance(reader.nextInt())
                }

                "frames" -> {
                    // Frames are read in order until the array ends, so an empty array gives an
                    // empty frame list.
                    val frameList = ArrayList<CrashlyticsReport.Session.Event.Application.Execution.Thread.Frame>()
                    reader.beginArray()
                    while (reader.hasNext()) {
                        frameList.add(frame(reader))
                    }
                    reader.endArray()
                    builder.setFrames(ImmutableList.from(frameList))
                }

                else -> reader.skipValue()
            }
        }
        reader.endObject()
        return builder.build()
    }

    // one stack frame of a thread; unknown keys are skipped
    private fun frame(reader: JsonReader): CrashlyticsReport.Session.Event.Application.Execution.Thread.Frame {
        val builder = CrashlyticsReport.Session.Event.Application.Execution.Thread.Frame.builder()
        reader.beginObject()
        while (reader.hasNext()) {
            // The frame's pc and offset are read as longs, and its importance as an int.
            when (reader.nextName()) {
                "pc" -> builder.setPc(reader.nextLong())
                "symbol" -> builder.setSymbol(reader.nextString())
                "file" -> builder.setFile(reader.nextString())
                "offset" -> builder.setOffset(reader.nextLong())
                "importance" -> builder.setImportance(reader.nextInt())
                else -> reader.skipValue()
            }
        }
        // Consuming the closing brace lets the caller's array loop see the next frame or the end
        // of the array.
        reader.endObject()
        return builder.build()
    }

    /**
     * Type 0 validates a map entry's Statistic value, type 1 keeps non-blank strings, and type 2
     * or any other code keeps non-empty time intervals. An input of the wrong class throws
     * ClassCastException.
     */
    override fun test(input: Any): Boolean = when(type) {
        0 -> ((input as Map.Entry<*, *>).value as Statistic).validate()
        1 -> (input as String).isNotBlank()
        2 -> !(input as TimeInterval).isEmpty()
        else -> !(input as TimeInterval).isEmpty()
    }

    /**
     * One shared instance per type code, where timeIntervalFilter and timeIntervalFilterAlt filter
     * in the same way.
     */
    companion object {
        @JvmField val statisticFilter = ThreadReaderPredicate(0)
        @JvmField val nonBlankFilter = ThreadReaderPredicate(1)
        @JvmField val timeIntervalFilter = ThreadReaderPredicate(2)
        @JvmField val timeIntervalFilterAlt = ThreadReaderPredicate(3)
    }
}
