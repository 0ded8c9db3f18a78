/*
 * A node in a camera group tree loaded by Gson, with a brief name, description, id, member count
 * and child list. withParent links a child to its parent, appends it to the parent's list and
 * re-sorts that list. A group that is never renamed stays the root group. getName falls back from
 * brief to description to a placeholder.
 */
package com.pelrafen.an3.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

@SuppressWarnings({"unused", "WeakerAccess"})
public class Group implements CamerasContainer {

    public static final String ROOT_GROUP_ID = "root";

    // Defaults to the root id, so an unconfigured group reads as the root.
    @Expose
    @SerializedName("Brief")
    private String brief = ROOT_GROUP_ID;

    @Expose
    @SerializedName("Description")
    private String description = "";

    @Expose
    @SerializedName("Id")
    private String id = ROOT_GROUP_ID;


    // Stays -1 until Gson or setCamerasCount sets a value. The count takes part in equals and
    // hashCode, so changing it changes identity.
    @Expose
    @SerializedName("ObjectCount")
    private int count = -1;

    // Kept in order by brief, because each insertion through withParent re-sorts the list.
    @Expose
    @SerializedName("groups")
    private List<Group> childs = new ArrayList<>();

    // Not exposed to Gson; it is set only through withParent.
    private Group parent;

    // Changes only through setLevel and is not part of equality.
    private int level = 0;

    // A null or non-Group argument is never equal.
    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (!(o instanceof Group)) {
            return false;
        } else
        if (this == o) {
            return true;
        } else {
            Group g = (Group) o;
            result =            StringUtils.equals(brief,       g.brief);
            result = result &&  StringUtils.equals(description, g.description);
            result = result &&  StringUtils.equals(id(),        g.id());
            result = result &&  (getCount() == g.getCount());
            return result;
        }
    }

    // Sums the hashes of id, displayed name and count. Equal groups share brief and description,
    // so their names and hashes match. id must be non-null here, although equals accepts nulls.
    @Override
    public int hashCode() {
        int start;
        start =       id().hashCode();
        start = start + getName().hashCode();
        start = start + getCount();
        return start;
    }

    // Returns empty when the description is what getName already shows. For example, brief "" and
    // description "Lobby" give the name "Lobby" and an empty description.
    public String getDescription() {
        if (getName().equals(description)) {
            return "";
        } else {
            return description;
        }
    }

    public Group() {

    }

    // A null child is ignored. Adding the same group twice puts it in the list twice, because
    // withParent does no duplicate check.
    public void addChild(Group group) {
        if (group == null) {
            return;
        }
        group.withParent(this);
    }

    public String id() {
        return id;
    }

    public Group parent() {
        return parent;
    }

    // Collections.sort is stable, so groups that compare equal keep their insertion order.
    private void sortChilds() {
        Collections.sort(childs, (a, b) ->
                Sorting.smartCompareNames(a.brief,  b.brief));
   }

    public boolean hasParent() {
        return parent() != null;
    }

    // A null parent leaves the group unchanged. Otherwise the back-link is set before the group
    // enters the parent's list. Returns this so calls can be chained.
    public Group withParent(Group parent) {
        if (parent == null) {
            return this;
        }
        this.parent = parent;
        parent.childs.add(this);
        parent.sortChilds();
        return this;
    }

    public Group withBrief(String brief) {
        this.brief = brief;
        return this;
    }

    public Group withId(String id) {
        this.id = id;
        return this;
    }

    public List<Group> childs() {
        return this.childs;
    }

    // Falls back from a non-empty brief to a non-empty description to "[no name]". For example,
    // null brief and description "Gate" give "Gate".
    public String getName() {
        if ((brief != null) && !brief.isEmpty()) {
            return brief;
        } else
        if ((description != null) && !description.isEmpty()) {
            return description;
        }
        return "[no name]";
    }

    public int getCount() {
        return count;
    }

    public void setCamerasCount(int camerasCount) {
        count = camerasCount;
    }


    @Override
    public String toString() {
        StringBuilder         result = new StringBuilder()
                .append(brief).append(", ")
                .append(description).append(", ")
                .append("members=").append(this.getCount()).append(", ")
                .append("children=");
                                         // Appending the list calls toString on every child, so
                                         // the output covers the whole subtree.
                                         result.append(childs);
        return  result.toString();
    }

    public int level() {
        return level;
    }

    public void setLevel(int l) {
        level = l;
    }


}
