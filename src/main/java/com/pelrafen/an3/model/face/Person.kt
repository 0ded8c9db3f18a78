/*
 * Person matched by a face search. Gson maps its fields, and fullName builds a display name from
 * three of them.
 */
package com.pelrafen.an3.model.face

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Person {
    @SerializedName("Sim")
    @Expose
    var sim: Float = 0f

    /**
     * The id is kept as a string.
     */
    @SerializedName("Id")
    @Expose
    var strId: String = ""

    @SerializedName("ImageId")
    @Expose
    var imageId: String = ""

    @SerializedName("Name")
    @Expose
    var name: String = ""

    @SerializedName("Surname")
    @Expose
    var surname: String = ""

    @SerializedName("Patronymic")
    @Expose
    var patronymic: String = ""

    @SerializedName("Department")
    @Expose
    var department: String = ""

    @SerializedName("Comment")
    @Expose
    var comment: String = ""

    @SerializedName("Timestamp")
    @Expose
    var timestamp: String = ""

    /**
     * Appends surname, name and patronymic in that order, trimming each one, skipping blank parts
     * and adding a space after each. For example, surname " Lee ", name "Ann" and a blank
     * patronymic give "Lee Ann".
     */
    fun fullName(): String {
        val fullName = StringBuilder()
        if (!surname.isBlank())
            fullName.append("${surname.trim()} ")
        if (!name.isBlank())
            fullName.append("${name.trim()} ")
        if (!patronymic.isBlank())
            fullName.append("${patronymic.trim()} ")
        // The final trim drops the trailing space. If all three parts are blank, the result is an
        // empty string.
        return fullName.toString().trim()
    }
}
