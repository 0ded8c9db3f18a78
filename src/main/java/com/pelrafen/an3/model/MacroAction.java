/*
 * Common shape of a macro action: a readable id plus a name that can be read and changed.
 */
package com.pelrafen.an3.model;

public interface MacroAction {

    String id();

    String getName();

    void setName(String name);

}
