/*
 * Gson model of a camera domain with an id, display name, model and vendor. Each field reads the
 * JSON key of the same name and is null when that key is absent.
 */
package com.pelrafen.an3.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class CameraDomain {

    @Expose
    @SerializedName("cameraDomainId")
    public Long cameraDomainId;

    @Expose
    @SerializedName("displayName")
    public String displayName;

    @Expose
    @SerializedName("model")
    public String model;

    @Expose
    @SerializedName("vendor")
    public String vendor;

}
