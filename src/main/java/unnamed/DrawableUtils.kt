package unnamed

import android.net.Uri

import com.mikepenz.iconics.IconicsDrawable

import kotlin.jvm.internal.Intrinsics

object DrawableUtils {

    @JvmStatic
    fun concatWithUri(str: String?, uri: Uri?) = str + uri

    // Checks both arguments, reporting them under the given parameter names, then runs the block.
    @JvmStatic
    fun runWithDrawable(
        drawable: IconicsDrawable?,
        drawableName: String,
        block: (() -> Any?)?,
        blockName: String
    ): Any? {
        // Throws naming the given parameter if either argument is null, before the block runs.
        Intrinsics.checkNotNullParameter(drawable, drawableName)
        Intrinsics.checkNotNullParameter(block, blockName)
        return block!!.invoke()
    }
}
