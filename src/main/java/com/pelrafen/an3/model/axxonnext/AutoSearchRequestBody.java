/*
 * Gson request body whose plate is sent as "*" unless set.
 */
package com.pelrafen.an3.model.axxonnext;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AutoSearchRequestBody {
    @Expose
    @SerializedName("plate")
    public String plate = "*";
}
