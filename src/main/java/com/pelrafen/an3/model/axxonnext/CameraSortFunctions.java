package com.pelrafen.an3.model.axxonnext;

import com.pelrafen.an3.model.Camera;
import com.pelrafen.an3.model.ServerKind;
import com.pelrafen.an3.model.Sorting;

public class CameraSortFunctions {

    /**
     * Camera comparator by origin value
     * @param kind comparing server
     * @param a camera to compare
     * @param b camera to compare
     * @return negative, 0 or positive based on a.id and b.id comparison result
     */
    public static int compareById(ServerKind kind, Camera a, Camera b) {
        try {
            switch (kind) {
                case AxxonNext:
                    return Integer.compare(
                        getDeviceIdFromCameraIdNext(a.id),
                        getDeviceIdFromCameraIdNext(b.id));

                case Intellect:
                    return Integer.compare(
                        getIntCameraIdIntellect(a.id),
                        getIntCameraIdIntellect(b.id));

                default:
                    throw new Exception();
            }
        } catch (Exception ignored) {
            // A null kind also ends up here, because switching on null throws inside the try
            // block.
            return a.id.compareTo(b.id);
        }
    }

    /**
     * Camera comparator by name value
     * @param a camera to compare
     * @param b camera to compare
     * @return negative, 0 or positive based on a.name and b.name comparison result
     */
    public static int compareByName(Camera a, Camera b) {
        return Sorting.smartCompareNames(a.name, b.name);
    }

    /**
     * Camera comparator by server id
     * @param a camera to compare
     * @param b camera to compare
     * @return negative, 0 or positive based on comparison of the id parts before the last "/"
     */
    public static int compareByServer(Camera a, Camera b) {
        // An id without "/" makes substring throw, and the plain id comparison is used instead.
        try {
            return a.id.substring(0, a.id.lastIndexOf("/")).
                compareTo(b.id.substring(0, b.id.lastIndexOf("/")));
        } catch (Exception ignored) {
            return a.id.compareTo(b.id);
        }
    }


    // ===========================================================================
    // helpers
    // ===========================================================================

    /**
     * Camera id is an "origin", for example: hosts/192.168.9.154:557/DeviceIpint.1/SourceEndpoint.video:0:1
     * we take the number after the dot in the second part of the path
     */
    private static int getDeviceIdFromCameraIdNext(String cameraId) throws NumberFormatException, IndexOutOfBoundsException {
            String s = cameraId.split("/")[1];
            String[] ss = s.split("\\.");
            return Integer.valueOf(ss[1]);
    }

    /**
     * Camera id is an "origin", for example: Host #1 (192.168.9.154) Camera 1:1
     * we take the part after the first ":" sign
     */
    public static int getIntCameraIdIntellect(String cameraId) throws NumberFormatException, IndexOutOfBoundsException {
        // For "... Camera 1:1" this returns 1; with no ":" the index is out of range.
        return Integer.valueOf(cameraId.split(":")[1]);
    }
}
