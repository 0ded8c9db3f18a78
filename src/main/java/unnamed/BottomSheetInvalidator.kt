/*
 * Redraws the holder's bottom sheet dividers to match its current actual peek height.
 */
package unnamed

internal class BottomSheetInvalidator(val lambdaOwnerThis: BottomSheetHolder): () -> Unit {
    override fun invoke() {
        lambdaOwnerThis.bottomSheet.run {
            invalidateDividers(
                    actualPeekHeight)
        }
    }
}
