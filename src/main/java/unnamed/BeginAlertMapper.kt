package unnamed

import io.reactivex.rxjava3.functions.Function
import com.pelrafen.an3.model.axxonnext.cloud.BaseResponse

/**
 * The answer of beginalert as a Boolean: true when the server reports no error key.
 */
class BeginAlertMapper : Function<BaseResponse, Boolean> {
    /**
     * The stream's value is the answer's own isSuccess flag, nothing more.
     */
    override fun apply(response: BaseResponse): Boolean = response.isSuccess

    companion object {
        @JvmField
        val INSTANCE = BeginAlertMapper()
    }
}
