/*
 * Gson models for camera state events, with their raw state text mapped onto three states. Event
 * exposes the camera id through StringUtils.trimHosts and the state through State.from.
 */
package com.pelrafen.an3.model.axxonnext;

import com.pelrafen.an3.api.util.StringUtils;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CameraState {public enum State {
    Online,
    Offline,
    Lost;

    /**
     * Both the underscore and the space spellings are accepted; anything unmatched, null included,
     * falls back to Offline.
     */
    public static State from(String state) {
        if (     "signal_restored".equals(state) ||
                 "signal restored".equals(state))
            return Online;
        if (     "signal_lost"    .equals(state) ||
                 "signal lost"    .equals(state))
            return Lost;
        if (     "disconnected"   .equals(state))
            return Offline;
        // если статус не определён, то считаем, что камера недоступна
        return Offline;
    }
}

    public static class Request {

        /**
         * Both lists start empty, so a request with nothing added still serializes as two empty
         * arrays.
         */
        @Expose @SerializedName("include") public List<String> includeCameraIds = new ArrayList<>();

        @Expose @SerializedName("exclude") public List<String> excludeCameraIds = new ArrayList<>();

    }

    public static class EventsList {

        @Expose @SerializedName("objects") public List<CameraState.Event> events = new ArrayList<>();

    }

    public static class Event {

        @Expose @SerializedName("type"   ) public String eventType;

        /**
         * Raw JSON "name"; read it through getCameraId.
         */
        @Expose @SerializedName("name"   ) public String cameraId;

        @Expose @SerializedName("state"  ) public String stateString;

        public String getCameraId() {
            return StringUtils.trimHosts(cameraId);
        }

        public State getState() {
            return State.from(stateString);
        }
    }

}
