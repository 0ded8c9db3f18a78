package unnamed

import com.pelrafen.an3.api.util.StringUtils
import com.pelrafen.an3.model.axxonnext.AxxonNextDetectorEvent
import com.pelrafen.an3.model.axxonnext.CameraList
import com.pelrafen.an3.screens.api_test.ApiTestContract
import timber.log.Timber

/**
 * One name for three lambdas, picked by kind: 0 keeps the detector that raised the given AxxonNext
 * detector event (matched by access point), 1 logs the end of an API-test item's request, 2 keeps
 * the camera id equal to the given one.
 */
class CameraRequestDoneAction(private val target: Any, private val kind: Int) :
    com.annimon.stream.function.Predicate<Any>, io.reactivex.rxjava3.functions.Predicate<Any> {

    /**
     * Kind 0 compares ids with host parts trimmed on both sides; other kinds use plain equals.
     */
    override fun test(value: Any): Boolean = when (kind) {
        0 -> StringUtils.trimHosts((value as CameraList.Detector).id) ==
                StringUtils.trimHosts((target as AxxonNextDetectorEvent).source)
        else -> value == target
    }

    /**
     * Called whether the request succeeded or failed; both result and error are ignored.
     */
    fun accept(result: Any?, error: Throwable?) {
        Timber.i("request done: ${(target as ApiTestContract.Item).id}")
    }
}
