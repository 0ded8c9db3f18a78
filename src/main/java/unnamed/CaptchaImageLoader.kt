/*
 * Downloads the captcha image from url with VKLoader, decodes the bytes into a bitmap and passes
 * it to the captcha activity; a null download shows nothing.
 */
package unnamed

import android.graphics.BitmapFactory

import com.vk.api.sdk.ui.VKCaptchaActivity
import com.vk.api.sdk.utils.VKLoader

class CaptchaImageLoader(private val activity: VKCaptchaActivity, private val url: String) : Runnable {

    override fun run() {
        val bytes = VKLoader.load(url)
        if (bytes != null) {
            val bm = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            activity.displayImage(bm)
        }
    }
}
