/*
 * Maps a camera to the Intellect API object actions requested for its id.
 */
package unnamed

import com.pelrafen.an3.api.intellect.IntellectApiTest
import com.pelrafen.an3.model.Camera

class ObjectActionsLambda(private val api: IntellectApiTest) : (Camera) -> Any?{
    override fun invoke(camera: Camera): Any? = api.objectActions(camera.id)
}
