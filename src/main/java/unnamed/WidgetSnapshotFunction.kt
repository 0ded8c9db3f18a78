/*
 * Maps a Client to the snapshot stream of its video for data.entityId, passing frameTime and the
 * fixed value 1f.
 */
package unnamed

import com.pelrafen.an3.api.common.Client
import com.pelrafen.an3.model.VideoFrame
import com.pelrafen.an3.model.WidgetData
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function

class WidgetSnapshotFunction(val data: WidgetData, val frameTime: Int) :
    Function<Client, Observable<VideoFrame>> {
    override fun apply(client: Client) = client.video(data.entityId).snapshotStream(frameTime, 1f)
}
