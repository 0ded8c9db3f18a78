/*
 * One layout cell as a key and value pair, read from the JSON names Key and Value.
 */
package com.pelrafen.an3.model.axxonnext.layouts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Cell {
  @Expose
  @SerializedName("Value") public Value value;

  @Expose
  @SerializedName("Key") public Integer key;
}
