/*
 * Retry handler that re-runs the adapter's reauth source while errors meet its retry condition,
 * otherwise re-emitting the error.
 */
package unnamed

import com.pelrafen.an3.api.util.rxj2ra.RxJavareauthCallAdapter
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function
import kotlin.jvm.internal.Ref

class RetryOnErrorFunction(
    private val adapter: RxJavareauthCallAdapter,
    private val retryCount: Ref.IntRef
) : Function<Throwable, Any> {
    override fun apply(
        t: Throwable
    ): Any {
        // The shared counter only grows when the condition holds; with maxRetries 2, counts 0 and
        // 1 retry, the third fails.
        return if (adapter.retryCondition(t) && retryCount.element++ < adapter.maxRetries) {
            adapter.reauthSource.toObservable()
        } else {
            Observable.error<Any>(t)
        }
    }
}
