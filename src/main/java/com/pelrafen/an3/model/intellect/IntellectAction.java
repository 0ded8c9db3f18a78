/*
 * Represents a macro action with an id, a display name read from the JSON key description, and a
 * hidden flag, and implements MacroAction's accessors. Equality depends on id alone.
 */
package com.pelrafen.an3.model.intellect;

import com.pelrafen.an3.model.MacroAction;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import unnamed.CameraFunctions;
import unnamed.StringBuilderFactory;

public class IntellectAction implements MacroAction {
    @SerializedName("id") @Expose public String id = "";
    /**
     * Stored as description in JSON but reached by callers through getName and setName.
     */
    @SerializedName("description") @Expose public String name = "";
    @SerializedName("hidden") @Expose public Boolean hidden;

    @Override
    public String id() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof IntellectAction)
            return ((IntellectAction) obj).id().equals(id());
        return false;
    }

    @Override
    public String toString() {
        StringBuilder builder = StringBuilderFactory.create("IntellectAction{_id='");
        CameraFunctions.appendJoined(builder, id, '\'', ", description='");
        return builder.append(name).append('\'').append('}').toString();
    }
}
