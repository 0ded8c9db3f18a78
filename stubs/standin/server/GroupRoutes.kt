// Stand-in for an AxxonNext server's camera groups and layouts (the grid's filter sheet), computed
// from the world: the groups are the ones its cameras name in "groups" (a group's id is its name),
// the layouts are its "layouts", each an id, a name and the ids of the cameras in its cells.
package standin.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject

class GroupRoutes(private val world: JsonObject) {

    private val host get() = world.get("hostName")?.asString ?: ""

    /**
     * Answers group (the groups, model Group) and layouts (model Layouts) through [reply]; false
     * leaves the request to the other routes.
     */
    fun answered(path: String, reply: (Int, Any) -> Unit): Boolean {
        val groups = cameras().flatMap { groupsOf(it) }.distinct()
        val body: Any = when {
            path == "/group" -> JsonArray().apply { groups.forEach { add(group(it)) } }
            path == "/layouts" -> JsonArray().apply { world.getAsJsonArray("layouts")?.forEach { add(layout(it.asJsonObject)) } }
            else -> return false
        }
        reply(200, body)
        return true
    }

    private fun group(name: String) = JsonObject().apply {
        addProperty("Id", name)
        addProperty("Brief", name)
        addProperty("Description", "")
        addProperty("ObjectCount", cameras().count { name in groupsOf(it) })
        add("groups", JsonArray())
    }

    /** A layout of the world with one cell a camera, in the order the world names them. */
    private fun layout(layout: JsonObject) = JsonObject().apply {
        addProperty("layout_id", layout.get("id").asString)
        addProperty("name", layout.get("name").asString)
        addProperty("display_name", layout.get("name").asString)
        add("cells", JsonArray().apply {
            layout.getAsJsonArray("cameras").forEachIndexed { i, id ->
                val camera = cameras().first { it.get("id").asString == id.asString }
                add(JsonObject().apply {
                    addProperty("Key", i)
                    add("Value", JsonObject().apply {
                        addProperty("camera_adapter", "hosts/" + accessPoint(camera))
                        addProperty("position", i)
                    })
                })
            }
        })
    }

    private fun cameras(): List<JsonObject> = world.getAsJsonArray("cameras").map { it.asJsonObject }

    private fun groupsOf(camera: JsonObject) = camera.getAsJsonArray("groups")?.map { it.asString }.orEmpty()

    /** The camera's first stream without "hosts/", as the app keys its cameras. */
    private fun accessPoint(camera: JsonObject) =
        "$host/DeviceIpint.${camera.get("id").asString}/SourceEndpoint.${camera.getAsJsonArray("streams")[0].asString}"
}
