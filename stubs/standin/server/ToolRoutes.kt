// Part of the stand-in server (StandInServer): the calls of the main screen's tools, computed
// from the world file: macros and their runs (both server kinds); for Intellect the building
// plans with their floors' images, the plan objects with their states, state images and actions,
// barcodes, and the face database (persons, their photos, the search of a face in a picture).
// Runs, actions and barcodes are kept in memory; a face is matched by the colour of the picture
// sent, each person's photo being one colour.
package standin.server

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.util.Base64
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ConcurrentHashMap
import javax.imageio.ImageIO

class ToolRoutes(private val world: JsonObject) {
    /** Ids of the macros run, in order. */
    val macroRuns: MutableList<String> = CopyOnWriteArrayList()
    /** "object/action" of each object action executed, in order. */
    val objectActions: MutableList<String> = CopyOnWriteArrayList()
    /** The barcodes received (value, img, tag), in order. */
    val barcodes: MutableList<JsonObject> = CopyOnWriteArrayList()
    private val states = ConcurrentHashMap<String, String>()
    private val gson = Gson()

    private fun list(key: String) = world.getAsJsonArray(key)?.map { it.asJsonObject } ?: emptyList()
    private fun JsonObject.str(name: String): String = get(name)?.asString ?: ""
    private fun state(obj: JsonObject) = states.getOrPut(obj.str("id")) { obj.str("state") }

    /** Answers [path] when it is one of these calls; false lets the server answer "not found". */
    fun answer(ex: HttpExchange, path: String, intellect: Boolean): Boolean {
        val parts = path.trim('/').split('/')
        val face = Regex("/secure/face/([^/]+)/firserver/(.+)").matchEntire(path)
        return when {
            !intellect && path == "/macro/list" -> json(ex, JsonObject().apply {
                val userOnly = ex.requestURI.query?.contains("exclude_auto") == true
                add("macroCommands", JsonArray().apply {
                    list("macros").filter { !userOnly || it.get("auto")?.asBoolean != true }
                        .forEach { add(JsonObject().apply { addProperty("id", it.str("id")); addProperty("name", it.str("name")) }) }
                })
            })
            !intellect && path.startsWith("/macro/execute/") -> run(ex, path.removePrefix("/macro/execute/"))
            !intellect -> false
            path == "/secure/actions" -> json(ex, JsonArray().apply {
                list("macros").forEach {
                    add(JsonObject().apply {
                        addProperty("id", it.str("id"))
                        addProperty("description", it.str("name"))
                        addProperty("hidden", it.get("auto")?.asBoolean == true)
                    })
                }
            })
            parts.size == 4 && parts[0] == "secure" && parts[1] == "actions" && parts[3] == "execute" -> run(ex, parts[2])
            path == "/secure/kartas" -> json(ex, plans())
            parts.size == 6 && parts[1] == "kartas" && parts[5] == "image.png" -> floorImage(ex, parts[2], parts[4])
            parts.size >= 4 && parts[1] == "configuration" && parts[3] == "state" -> objectState(ex, parts)
            path == "/secure/barcode" && ex.requestMethod == "POST" -> barcode(ex)
            path == "/secure/persons" -> json(ex, JsonArray().apply {
                list("persons").forEach { p -> add(JsonObject().apply { add("person", detail(p)) }) }
            })
            face != null -> faceCall(ex, face.groupValues[2])
            else -> false
        }
    }

    /** Intellect's plan objects, as secure/configuration/ lists them beside the cameras (model Entity). */
    fun entities(): List<JsonObject> = list("objects").map { obj ->
        JsonObject().apply {
            addProperty("type", obj.str("type"))
            addProperty("id", obj.str("id"))
            addProperty("name", obj.str("name"))
            add("state", entityState(obj))
        }
    }

    private fun entityState(obj: JsonObject) = JsonObject().apply {
        addProperty("id", state(obj))
        addProperty("type", obj.str("type"))
        addProperty("fullState", state(obj))
    }

    private fun run(ex: HttpExchange, id: String): Boolean {
        if (list("macros").none { it.str("id") == id }) return reply(ex, 404, "text/plain", "No macro $id".toByteArray())
        macroRuns += id
        return json(ex, JsonObject())
    }

    /** secure/kartas/: each plan with its floors (layers), their size and points (model Plan). */
    private fun plans() = JsonArray().apply {
        list("plans").forEach { plan ->
            add(JsonObject().apply {
                addProperty("id", plan.str("id"))
                addProperty("name", plan.str("name"))
                add("layers", JsonArray().apply {
                    plan.getAsJsonArray("layers").map { it.asJsonObject }.forEach { floor ->
                        add(floor.deepCopy().apply {
                            addProperty("mapId", plan.str("id"))
                            listOf("zoomMin" to 8, "zoomMax" to 11, "zoomDef" to 9, "zoomStep" to 1).forEach { (k, v) -> addProperty(k, v) }
                            getAsJsonArray("points").forEach { p ->
                                p.asJsonObject.addProperty("layerId", floor.str("id"))
                                p.asJsonObject.addProperty("mapId", plan.str("id"))
                            }
                        })
                    }
                })
            })
        }
    }

    private fun floor(planId: String, floorId: String) = list("plans").firstOrNull { it.str("id") == planId }
        ?.getAsJsonArray("layers")?.map { it.asJsonObject }?.firstOrNull { it.str("id") == floorId }

    /** The floor's picture: its size, light grey, with its name. */
    private fun floorImage(ex: HttpExchange, planId: String, floorId: String): Boolean {
        val floor = floor(planId, floorId) ?: return reply(ex, 404, "text/plain", "No floor $floorId".toByteArray())
        return reply(ex, 200, "image/png", picture(floor.get("width").asInt, floor.get("height").asInt, Color.LIGHT_GRAY, floor.str("name"), "png"))
    }

    /** secure/configuration/{id}/state/[image.png | actions/ | actions/{action}/execute]. */
    private fun objectState(ex: HttpExchange, parts: List<String>): Boolean {
        val obj = list("objects").firstOrNull { it.str("id") == parts[2] }
            ?: return reply(ex, 404, "text/plain", "No object ${parts[2]}".toByteArray())
        val actions = obj.getAsJsonArray("actions")?.map { it.asJsonObject } ?: emptyList()
        return when {
            parts.size == 4 -> json(ex, entityState(obj))
            parts.size == 5 && parts[4] == "image.png" ->
                reply(ex, 200, "image/png", picture(32, 32, if (state(obj) == obj.str("state")) Color.GRAY else Color.GREEN, "", "png"))
            parts.size == 5 && parts[4] == "actions" -> json(ex, JsonArray().apply {
                actions.forEach { a -> add(JsonObject().apply { addProperty("id", a.str("id")); addProperty("description", a.str("description")) }) }
            })
            parts.size == 7 && parts[4] == "actions" && parts[6] == "execute" -> {
                val action = actions.firstOrNull { it.str("id") == parts[5] }
                    ?: return reply(ex, 404, "text/plain", "No action ${parts[5]}".toByteArray())
                states[obj.str("id")] = action.str("state")
                objectActions += "${obj.str("id")}/${action.str("id")}"
                json(ex, JsonObject())
            }
            else -> false
        }
    }

    /** POST secure/barcode {value, img, tag}: kept when the world knows the code, else 404. */
    private fun barcode(ex: HttpExchange): Boolean {
        val body = JsonParser.parseString(ex.requestBody.readBytes().toString(Charsets.UTF_8)).asJsonObject
        val known = world.getAsJsonArray("barcodes")?.any { it.asString == body.get("value")?.asString } == true
        if (!known) return reply(ex, 404, "text/plain", "Unknown barcode".toByteArray())
        barcodes += body
        return json(ex, JsonObject())
    }

    /** A person as the face server lists it (model Person). */
    private fun person(p: JsonObject, sim: Float) = JsonObject().apply {
        addProperty("Id", p.str("id"))
        addProperty("ImageId", p.str("imageId"))
        addProperty("Name", p.str("name"))
        addProperty("Surname", p.str("surname"))
        addProperty("Department", p.str("department"))
        addProperty("Sim", sim)
    }

    /** A person's details as secure/persons gives them (model PersonDetail). */
    private fun detail(p: JsonObject) = JsonObject().apply {
        addProperty("id", p.str("id"))
        addProperty("guid", p.str("id"))
        addProperty("name", p.str("name"))
        addProperty("surname", p.str("surname"))
        addProperty("department", p.str("department"))
        addProperty("phone", p.str("phone"))
    }

    private fun colour(p: JsonObject) = Color.decode(p.str("colour"))

    /** The face server's calls: ReadPersons, FindFaces, GetImage/{server}/{image}. */
    private fun faceCall(ex: HttpExchange, call: String): Boolean {
        val persons = list("persons")
        return when {
            call == "ReadPersons" -> {
                val request = JsonParser.parseString(ex.requestBody.readBytes().toString(Charsets.UTF_8)).asJsonObject
                val size = request.get("pageSize")?.asInt ?: 100
                val page = (request.get("page")?.asInt ?: 1).coerceAtLeast(1)
                json(ex, JsonObject().apply {
                    addProperty("Total", persons.size)
                    add("PersonList", JsonArray().apply { persons.drop((page - 1) * size).take(size).forEach { add(person(it, 0f)) } })
                })
            }
            call == "FindFaces" -> {
                val request = JsonParser.parseString(ex.requestBody.readBytes().toString(Charsets.UTF_8)).asJsonObject
                val image = ImageIO.read(ByteArrayInputStream(Base64.getMimeDecoder().decode(request.get("image").asString)))
                    ?: return reply(ex, 400, "text/plain", "Not an image".toByteArray())
                val seen = mean(image)
                // One face, the whole picture; its persons are those whose photo's colour is near.
                json(ex, JsonObject().apply {
                    add("FaceList", JsonArray().apply {
                        add(JsonObject().apply {
                            addProperty("faceRectLeft", 0); addProperty("faceRectTop", 0)
                            addProperty("faceRectWidth", image.width); addProperty("faceRectHeight", image.height)
                            add("PersonList", JsonArray().apply {
                                persons.forEach { p ->
                                    val c = colour(p)
                                    val distance = Math.sqrt(listOf(c.red - seen.red, c.green - seen.green, c.blue - seen.blue).sumOf { it * it.toDouble() })
                                    // A real face search compares faces, but this one scores each
                                    // person by how far their colour lies from the picture's mean
                                    // colour. 441.7 is close to the largest possible RGB distance,
                                    // √(3·255²) ≈ 441.67, so a picture of exactly a person's
                                    // colour scores 1, and one about 44 away scores 0.9, the
                                    // lowest kept.
                                    val sim = (1 - distance / 441.7).toFloat()
                                    if (sim >= 0.9f) add(person(p, sim))
                                }
                            })
                        })
                    })
                })
            }
            call.startsWith("GetImage/") -> {
                val p = persons.firstOrNull { it.str("imageId") == call.substringAfterLast('/') }
                    ?: return reply(ex, 404, "text/plain", "No image".toByteArray())
                reply(ex, 200, "image/jpeg", picture(120, 160, colour(p), "", "jpg"))
            }
            else -> false
        }
    }

    private fun mean(image: BufferedImage): Color {
        var r = 0L; var g = 0L; var b = 0L
        for (y in 0 until image.height) for (x in 0 until image.width) {
            val rgb = image.getRGB(x, y)
            r += rgb shr 16 and 0xff; g += rgb shr 8 and 0xff; b += rgb and 0xff
        }
        val n = image.width.toLong() * image.height
        return Color((r / n).toInt(), (g / n).toInt(), (b / n).toInt())
    }

    private fun picture(width: Int, height: Int, colour: Color, text: String, format: String): ByteArray {
        val image = BufferedImage(width, height, BufferedImage.TYPE_INT_RGB)
        image.createGraphics().apply {
            color = colour
            fillRect(0, 0, width, height)
            color = Color.DARK_GRAY
            drawString(text, 8, 16)
            dispose()
        }
        return ByteArrayOutputStream().also { ImageIO.write(image, format, it) }.toByteArray()
    }

    private fun json(ex: HttpExchange, body: JsonElement) = reply(ex, 200, "application/json", gson.toJson(body).toByteArray())

    private fun reply(ex: HttpExchange, code: Int, type: String, bytes: ByteArray): Boolean {
        ex.responseHeaders.add("Content-Type", type)
        ex.sendResponseHeaders(code, bytes.size.toLong())
        ex.responseBody.write(bytes)
        return true
    }
}
