package unnamed

import com.pelrafen.an3.api.intellect.IntellectClient
import com.pelrafen.an3.model.intellect.Entity

/**
 * Files each linked object id under the entity in cameraGroups, so the multicam filter keeps a
 * camera listed in the group named by the entity id.
 */
class LinkedObjectsHandler(
    private val configuration: IntellectClient.ConfigurationImpl,
    private val entity: Entity,
    private val kind: Int
) : (String) -> Unit {
    override fun invoke(objectId: String) {
        configuration.cameraGroups.getOrPut(entity.id) { HashSet() }.add(objectId)
    }
}
