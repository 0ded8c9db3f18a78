/*
 * Gson request body for a face search: the source ids to search and the target image as a
 * Base64-encoded string.
 */
package com.pelrafen.an3.model.axxonnext;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FaceSearchRequestBody {
    //@formatter:off
    @Expose @SerializedName("sources"                          /** [List<String   >]*/ ) public List<String>      sources;

    // задание целевого изображения
    @Expose @SerializedName("image"                            /** [String        ]*/ ) public String            imageEncodedBase64;
    //@formatter:on
}
