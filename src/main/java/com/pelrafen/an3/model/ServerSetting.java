/*
 * Holds one server's per-device preferences, with each collection kept as JSON text in a public
 * field. Each getter decodes its field with Gson on every call, and each setter re-encodes the
 * whole collection. Returned lists and sets are therefore fresh copies, and changes persist only
 * when passed back to a setter. Camera settings form a list in which an entry is identified by
 * cameraId alone, through CameraSetting.equals.
 */
package com.pelrafen.an3.model;

import com.annimon.stream.Optional;
import com.annimon.stream.Stream;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

import unnamed.MapClickListener;

public class ServerSetting {
    /***
     * Serialized object will have this id-key in db
     */
    public long _id;

    public String camerasJson = "";
    public String actionsJson = "";

    /**
     * JSON arrays of strings, null until first set; the getters treat null as an empty set.
     */
    public String eventFilterSourceIds;
    public String eventFilterByTypeIndexes;

    /**
     * Last state of subscription for push
     */
    public boolean pushSubscribtionState = false;

    public String camerasLayoutId = "";

    public ServerSetting() {
    }

    /**
     * Gson yields null for null or empty input, which becomes an empty set; duplicate entries
     * collapse.
     */
    private Set<String> jsonToStringSet(String json) {
        Gson gson = new Gson();
        List<String> tmp = gson.fromJson(json, new TypeToken<List<String>>() {
        }.getType());
        return tmp == null ? new HashSet<>() : new HashSet<>(tmp);
    }

    private String stringSetToJson(Collection<String> actionsSet) {
        return new Gson().toJson(actionsSet);
    }

    /**
     * When no stored entry passes the MapClickListener filter, a default CameraSetting is returned
     * without being saved; call putCameraSetting to keep changes to it.
     */
    public CameraSetting getCameraSetting(String cameraId) {
        Optional<CameraSetting> cameraSettingOptional = Stream.of(getCamerasSettings()).filter(new MapClickListener(cameraId)).findFirst();
        if (cameraSettingOptional.isPresent()) {
            return cameraSettingOptional.get();
        } else {
            return new CameraSetting(cameraId);
        }
    }

    public ArrayList<CameraSetting> getCamerasSettings() {
        Gson gson = new Gson();
        // Decoded anew on every call; empty or missing JSON gives an empty list.
        ArrayList<CameraSetting> result = gson.fromJson(camerasJson, CameraSetting.type());
        return result == null ? new ArrayList<>() : result;
    }

    public Set<String> getEventFilterSourceIds() {
        return jsonToStringSet(eventFilterSourceIds);
    }

    public Set<String> getEventFilterTypeIndexes() {
        return jsonToStringSet(eventFilterByTypeIndexes);
    }

    public Set<String> getMarkedActions() {
        return jsonToStringSet(actionsJson);
    }

    public void putCameraSetting(CameraSetting cameraSetting) {
        ArrayList<CameraSetting> cameraSettings = getCamerasSettings();
        // indexOf uses CameraSetting.equals, so an entry with the same cameraId is replaced in its
        // old position rather than appended; updating the second of three cameras keeps it second.
        final int idx = cameraSettings.indexOf(cameraSetting);
        if (idx == -1)
            cameraSettings.add(cameraSetting);
        else {
            cameraSettings.remove(idx);
            cameraSettings.add(idx, cameraSetting);
        }
        setCamerasSettings(cameraSettings);
    }

    public void setCamerasSettings(List<? extends CameraSetting> cameraSettings) {
        camerasJson = new Gson().toJson(cameraSettings);
    }

    public void setEventFilterSourceIds(Collection<String> ids) {
        eventFilterSourceIds = stringSetToJson(ids);
    }

    public void setMarkedActions(Collection<String> actions) {
        actionsJson = stringSetToJson(actions);
    }

    /**
     * Stores the given indexes into eventFilterByTypeIndexes; the no-argument
     * getEventFilterTypeIndexes reads them back.
     */
    public void getEventFilterTypeIndexes(Collection<String> types) {
        eventFilterByTypeIndexes = stringSetToJson(types);
    }

    public ServerSetting(long _id) {
        this._id = _id;
    }

    public static boolean matchesCameraId(String cameraId, CameraSetting cameraSetting) {
        return cameraSetting.cameraId.equals(cameraId);
    }

    public static class CameraSetting {
        public CameraSetting() {
        }

        public String cameraId;
        public boolean isEnabled = true;
        public String liveStreamId = "";
        public String storageId = "";
        public int rotationAngle = 0;
        public int onecamEventsAppearance = -1;
        public int onecamEventsTileW = -1;
        /**
         * Filter by event type index.
         */
        public int onecamEventsFilterByType = 0;

        /**
         * A TypeToken keeps the List<CameraSetting> element type that erasure would otherwise
         * drop, so Gson builds CameraSetting objects rather than maps.
         */
        public static Type type() {
            return new TypeToken<List<CameraSetting>>() {
            }.getType();
        }

        @Override
        public boolean equals(Object obj) {
            // Identity is cameraId alone, compared null-safely. The other options don't affect
            // equality, which lets putCameraSetting find the entry to replace.
            if (obj instanceof CameraSetting) {
                CameraSetting cs = (CameraSetting) obj;
                return StringUtils.equals(cameraId, cs.cameraId);
            } else
                return false;
        }

        @Override
        public String toString() {
            return cameraId + ":" + isEnabled;
        }

        public CameraSetting(String cameraId, boolean isEnabled) {
            this.cameraId = cameraId;
            this.isEnabled = isEnabled;
        }

        public CameraSetting(String cameraId) {
            this.cameraId = cameraId;
        }
    }
}
