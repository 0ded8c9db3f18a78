/*
 * Gson model of a group's members, read from the JSON key "members" into a list of id strings that
 * starts empty.
 */
package com.pelrafen.an3.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class GroupMembers {

    @Expose
    @SerializedName("members")
    public List<String> cameras = new ArrayList<>();


}
