/*
 * Gson model of a source endpoint: origin path, state text, and short and long display names.
 */
package com.pelrafen.an3.model.axxonnext;

import com.google.gson.annotations.Expose;

public class SourceEndpoint {
    @Expose
    public String origin;
    @Expose
    public String state;
    /**
     * Краткое название устройства/экземпляра
     */
    @Expose
    public String friendlyNameShort;
    /**
     * Подробное название устройства/экземпляра
     */
    @Expose
    public String friendlyNameLong;

    /**
     * Prints only the origin, not the names or the state.
     */
    @Override
    public String toString() {
        return "SourceEndpoint{" +
                "origin='" + origin + '\'' +
                '}';
    }
}
