/*
 * Stateless function object that passes a captcha URL and its callback to the given handler's
 * handleCaptcha.
 */
package unnamed

import com.vk.api.sdk.VKApiValidationHandler

object CaptchaHandleReference : (VKApiValidationHandler, String, VKApiValidationHandler.Callback<String>) -> Unit {

    override fun invoke(handler: VKApiValidationHandler, captchaUrl: String, callback: VKApiValidationHandler.Callback<String>) {
        handler.handleCaptcha(captchaUrl, callback)
    }
}
