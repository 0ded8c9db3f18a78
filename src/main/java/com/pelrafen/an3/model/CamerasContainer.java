/*
 * Common view of a camera holder as an id, a display name and a count, implemented by Group.
 */
package com.pelrafen.an3.model;

public interface CamerasContainer {

    String id();

    String getName();

    int getCount();

}
