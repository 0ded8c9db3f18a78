/*
 * Holds a function reference to VKApiValidationHandler.handleConfirm so it can be passed as a
 * value.
 */
package unnamed

import com.vk.api.sdk.VKApiValidationHandler

object HandleConfirmReference {
    val instance = VKApiValidationHandler::handleConfirm
}
