/*
 * Gson model listing group ids under the JSON key "groups". The list starts empty.
 */
package com.pelrafen.an3.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GroupContains {

    @Expose
    @SerializedName("groups")
    public List<String> groupIds = new ArrayList<>();

}
