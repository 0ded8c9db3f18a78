/*
 * Describes a saved layout: its id, name, display name, version and cells, mapped from snake_case
 * JSON names.
 */
package com.pelrafen.an3.model.axxonnext.layouts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class Layouts {
  @Expose
  @SerializedName("layout_id") public String layoutId;

  @Expose
  @SerializedName("name") public String name;

  @Expose
  @SerializedName("display_name") public String displayName;

  @Expose
  @SerializedName("version") public Integer version;

  /**
   * Starts as an immutable empty list, so adding cells needs a new list.
   */
  @Expose
  @SerializedName("cells") public List<Cell> cells = Collections.emptyList();
}
