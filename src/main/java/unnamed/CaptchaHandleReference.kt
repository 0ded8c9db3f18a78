package unnamed

import com.vk.api.sdk.VKApiValidationHandler

/**
 * Forwards a captcha request to the handler with its URL and callback.
 */
object CaptchaHandleReference : (VKApiValidationHandler, String, VKApiValidationHandler.Callback) -> Unit {

    override fun invoke(handler: VKApiValidationHandler, captchaUrl: String, callback: VKApiValidationHandler.Callback) {
        handler.handleCaptcha(captchaUrl, callback)
    }
}
