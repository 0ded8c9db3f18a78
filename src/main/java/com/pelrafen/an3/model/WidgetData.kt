/*
 * Mutable widget record holding an action and the server and entity it targets, which is a macro
 * or a camera. The secondary constructors fill every field except color from the given objects.
 */
package com.pelrafen.an3.model

class WidgetData() {
    /**
     * The defaults of -1 stay in place when only the no-argument constructor runs.
     */
    var _id: Int = -1
    var action: String = ""
    var serverId: Long = -1
    var entityId: String = ""
    var entityName: String = ""
    var serverName: String = ""
    var color: Int = 0xFFF

    /**
     * Leaves color out of the text.
     */
    override fun toString(): String {
        return "$_id, $action, $serverId, $serverName, $entityId, $entityName"
    }

    constructor(_id: Int, action: String, server: Server, macro: MacroAction) : this() {
        this._id = _id
        this.action = action
        // Converted with toLong to fit the Long serverId field.
        this.serverId = server.id.toLong()
        this.serverName = server.name
        // The macro's id comes from its id() method, while a camera's comes from a property.
        this.entityId = macro.id()
        this.entityName = macro.name
    }

    constructor(_id: Int, action: String, server: Server, camera: Camera) : this() {
        this._id = _id
        this.action = action
        this.serverId = server.id.toLong()
        this.serverName = server.name
        this.entityId = camera.id
        this.entityName = camera.name
    }
}
