/*
 * Wraps a JSON object whose "person" key holds the detailed record.
 */
package com.pelrafen.an3.model.intellect;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PersonDetails {
    @SerializedName("person")
    @Expose
    public PersonDetail person;
}
