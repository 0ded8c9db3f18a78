/*
 * Describes a camera. id, name and telemetry id are the Gson-exposed fields; location, stream ids,
 * activation flag, display id and archives are extra state. Equality and hashing cover every field
 * except uuid. hasVideoSource tests membership in the sorted stream-id set.
 */
package com.pelrafen.an3.model;

import com.pelrafen.an3.model.axxonnext.CameraList;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.TreeSet;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings("unused")
public class Camera {

    @Expose
    public String id = "";
    @Expose
    public String name = "";
    @Expose
    public String telemetryId;

    public String uuid;
    public Location location = new Location();

    /**
     * A TreeSet keeps stream ids unique and sorted. contains uses natural String order, so looking
     * up a null id throws NullPointerException.
     */
    public TreeSet<String> streams = new TreeSet<>();
    public boolean isActivated = false;
    public String displayId = "";

    @NotNull
    public List<CameraList.StreamIdContainer> archives = new ArrayList<>();

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Camera camera = (Camera) o;
        // id and name are compared by calling equals on them directly, so they must stay non-null;
        // they default to empty strings. The other fields go through Objects.equals.
        return isActivated == camera.isActivated &&
                id.equals(camera.id) && name.equals(camera.name) &&
                Objects.equals(location, camera.location) &&
                Objects.equals(streams, camera.streams) &&
                Objects.equals(displayId, camera.displayId) &&
                Objects.equals(telemetryId, camera.telemetryId) &&
                Objects.equals(archives, camera.archives);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, name, location, streams, isActivated, displayId, telemetryId, archives);
    }

    @Override
    public String toString() {
        return "Camera{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", uuid='" + uuid + '\'' +
                ", location='" + location.toString() + '\'' +
                ", streams='" + streams.size() + '\'' +
                '}';
    }

    public boolean hasVideoSource(String videoStreamId) {
        return streams.contains(videoStreamId);
    }
}
