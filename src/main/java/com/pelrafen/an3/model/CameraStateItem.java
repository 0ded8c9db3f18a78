/*
 * Pairs a camera id and name with its reported state. isOnline compares the state with Online and
 * throws NullPointerException if no state was set.
 */
package com.pelrafen.an3.model;

import com.pelrafen.an3.model.axxonnext.CameraState;

@SuppressWarnings("unused")
public class CameraStateItem {

    public String id;

    public String name;

    public CameraState.State state;

    public boolean isOnline() {
        return state.equals(CameraState.State.Online);
    }

}
