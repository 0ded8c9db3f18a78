/*
 * Receives a Retrofit Result wrapping a raw ResponseBody, logs the id with its HTTP status code,
 * and hands the whole Result to the item's listener.
 */
package unnamed

import com.pelrafen.an3.screens.api_test.ApiTestContract
import hu.akarnokd.rxjava3.retrofit.Result
import io.reactivex.rxjava3.functions.Consumer
import okhttp3.ResponseBody
import timber.log.Timber

class ApiTestResultConsumer(
        private val id: String,
        private val item: ApiTestContract.Item
) : Consumer<Any> {

    override fun accept(t: Any) {
        val result = t as Result<ResponseBody>
        val response = result.response()
        // The response is null when the Result carries an error, so the code is then logged as
        // null.
        Timber.i("success: $id, code: ${response?.code()}")
        item.listener?.onResult(result)
    }
}
