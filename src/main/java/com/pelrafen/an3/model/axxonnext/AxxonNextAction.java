/*
 * Gson model of a macro action with an id and a name, exposed through the MacroAction interface;
 * Response wraps the list found under "macroCommands".
 */
package com.pelrafen.an3.model.axxonnext;

import com.pelrafen.an3.model.MacroAction;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AxxonNextAction implements MacroAction {
    @Expose
    @SerializedName("id")
    public String id;
    @Expose
    @SerializedName("name")
    public String name;

    @Override
    public boolean equals(Object obj) {
        // Equality is by id alone, so copies with different names stay equal; a null id on the
        // other action throws.
        return (obj instanceof AxxonNextAction && ((AxxonNextAction) obj).id().equals(this.id()));
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String id() {
        return this.id;
    }

    @Override
    public String toString() {
        return "AxxonNextAction{" +
                "id='" + id + '\'' +
                ", name=" + name +
                '}';
    }

    public class Response {
        @Expose
        @SerializedName("macroCommands")
        public List<AxxonNextAction> macroCommands;
    }
}
