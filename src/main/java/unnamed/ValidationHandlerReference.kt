/*
 * Function object that forwards its three arguments to handler.handleValidation, so that method
 * can be passed where a three-argument function is expected.
 */
package unnamed

import com.vk.api.sdk.VKApiValidationHandler

object ValidationHandlerReference : Function3<VKApiValidationHandler, String, VKApiValidationHandler.Callback<VKApiValidationHandler.Credentials>, Unit> {
    override fun invoke(handler: VKApiValidationHandler, s: String, callback: VKApiValidationHandler.Callback<VKApiValidationHandler.Credentials>) =
        handler.handleValidation(s, callback)
}
