/*
 * Gson model of a comment listing split into events, archives and cameras, each a list of Comment
 * records, with a more flag.
 */
package com.pelrafen.an3.model.axxonnext;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class Comments {
    /**
     * Starts as an immutable empty list, so a key absent from the JSON leaves an empty list that
     * rejects add.
     */
    @Expose
    @SerializedName("events")
    public List<Comment> events = Collections.emptyList(); // <Comment>
    @Expose
    @SerializedName("archives")
    public List<Comment> archives = Collections.emptyList(); // <Comment>
    @Expose
    @SerializedName("cameras")
    public List<Comment> cameras = Collections.emptyList(); // <Comment>
    @Expose
    @SerializedName("more")
    public boolean more = false;

    public static class Comment {

        @Expose
        @SerializedName("storage_id")
        public String storageId;

        @Expose
        @SerializedName("timestamp")
        public String timestamp;

        @Expose
        @SerializedName("endpoint")
        public String endpoint;

        @Expose
        @SerializedName("begins_at")
        public String beginsAt;

        @Expose
        @SerializedName("ends_at")
        public String endsAt;

        @Expose
        @SerializedName("comment")
        public String comment;

        /**
         * Boxed, so it stays null when the key is missing; timestamps are kept as raw strings.
         */
        @Expose
        @SerializedName("is_protected")
        public Boolean isProtected;
    }
}
