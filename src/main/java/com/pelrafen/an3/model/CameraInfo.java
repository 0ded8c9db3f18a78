/*
 * Immutable camera details copied from a camera-list entry. Every null text becomes an empty
 * string, so no field is ever null and validate can call isEmpty safely.
 */
package com.pelrafen.an3.model;

import com.pelrafen.an3.model.axxonnext.CameraList;

@SuppressWarnings({"WeakerAccess", "FieldCanBeLocal"})
public class CameraInfo {

    public final String displayId;
    public final String ipAddress ;
    public final String model ;
    public final String vendor ;
    public final String comment ;


    // Yields an all-empty instance, for which validate returns false.
    private CameraInfo() {
        this.displayId = "";
        this.ipAddress = "";
        this.model = "";
        this.vendor = "";
        this.comment = "";
    }


    // from must be non-null. Only its five text fields are read.
    public CameraInfo(CameraList.CameraFromList from) {
        this.comment = from.comment == null ? "" : from.comment;
        this.displayId = from.displayId == null ? "" : from.displayId;
        this.ipAddress = from.ipAddress == null ? "" : from.ipAddress;
        this.model = from.model == null ? "" : from.model;
        this.vendor = from.vendor == null ? "" : from.vendor;
    }


    // True when at least one field is non-empty. For example, an entry with only an IP address
    // passes, while one whose five fields were all null fails.
    public boolean validate() {
        boolean isNotEmpty = false;
        isNotEmpty = isNotEmpty || !comment.isEmpty();
        isNotEmpty = isNotEmpty || !displayId.isEmpty();
        isNotEmpty = isNotEmpty || !ipAddress.isEmpty();
        isNotEmpty = isNotEmpty || !model.isEmpty();
        isNotEmpty = isNotEmpty || !vendor.isEmpty();
        return isNotEmpty;
    }

}
