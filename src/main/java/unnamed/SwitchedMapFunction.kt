/*
 * Mapping function that returns, by case number, the cached groups, a token for a refresh token,
 * or the Publisher a stored function makes from a Flowable.
 */
package unnamed

import com.pelrafen.an3.api.axxonnext.AxxonNextGroups
import com.pelrafen.an3.api.cloud.AxxonCloudClient

import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.functions.Function

import org.reactivestreams.Publisher

/** R is the result of the case; Java callers use it raw. */
class SwitchedMapFunction<R : Any>(
  val target: Any,
  val case: Int,
)
  : Function<Any, R>
{
  @Suppress("UNCHECKED_CAST")
  override fun apply(t: Any): R = when (case) {
    0 -> (target as AxxonNextGroups).let {
      (t as List<*>)
      it.cachedGroups
    }
    1 -> (target as AxxonCloudClient).let {
      (t as String)
      it.tokens.token(refreshToken = t)
    }
    else -> (target as Function1<Any?, Any?>).let {
      (t as Flowable<*>)
      it.invoke(t) as Publisher<*>
    }
  } as R
}
