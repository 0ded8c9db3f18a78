package unnamed

import com.pelrafen.an3.model.axxonnext.cloud.BaseResponse
import io.reactivex.rxjava3.functions.Consumer
import timber.log.Timber

/**
 * The cloud's answer to a logout is only logged; the local session is already cleared.
 */
object LogoutSuccessConsumer : Consumer<BaseResponse> {
    override fun accept(response: BaseResponse) {
        // A missing error text is logged as empty rather than the word null.
        Timber.i("logout: success=${response.isSuccess} ${response.error.orEmpty()}")
    }
}
