/*
 * Dismisses whatever dialog the shared reference holds when invoked; an empty reference does
 * nothing.
 */
package unnamed

import com.afollestad.materialdialogs.MaterialDialog
import kotlin.jvm.internal.Ref

class DismissDialogAction(
    private val dialogRef: Ref.ObjectRef<MaterialDialog?>
) : Function0<Unit> {
    override fun invoke() {
        dialogRef.element?.dismiss()
    }
}
