/*
 * Maps each incoming string to a Single built by WearMessageSender from the sync, that string, the
 * name and the data.
 */
package unnamed

import com.pelrafen.an3.utils.wear.WearSyncTxBase
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function

class WearSyncSendMapper(val sync: WearSyncTxBase, val name: String, val data: String) :
    Function<String, Single<Int>> {
    override fun apply(t: String): Single<Int> {
        return Single.create(WearMessageSender(sync, t, name, data))
    }
}
