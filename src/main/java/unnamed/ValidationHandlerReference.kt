package unnamed

import com.vk.api.sdk.VKApiValidationHandler

/**
 * Function form of handleValidation that passes the string and callback through unchanged.
 */
object ValidationHandlerReference : Function3<VKApiValidationHandler, String, VKApiValidationHandler.Callback, Unit> {
    override fun invoke(handler: VKApiValidationHandler, s: String, callback: VKApiValidationHandler.Callback) =
        handler.handleValidation(s, callback)
}
