/*
 * Shared group-tree helpers for platform clients: flattening a group hierarchy under a fresh
 * parent and finding a group by id within the tree around a given node. The three query methods of
 * the groups API throw NotImplementedException here, so a concrete subclass must override them
 * before they can be used.
 */
package com.pelrafen.an3.api.common;

import com.pelrafen.an3.model.Camera;
import com.pelrafen.an3.model.Group;

import io.reactivex.rxjava3.core.Observable;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.NotImplementedException;
import org.apache.commons.lang3.StringUtils;

/**
 * Class collection utility methods of {@link ClientApi.Groups},
 * which common platforms
 */
public abstract class GroupsCommon implements ClientApi.Groups {
    public Map<String, Set<String>> groupToCamerasMap = new HashMap<>();
    public Map<String, Set<String>> cameraToGroupsMap = new HashMap<>();

    /**
     * Recursively walks the tree under desReference and gives each child the current depth as its
     * level. Children at depth 1 or deeper are appended to newParent, and from depth 2 their brief
     * becomes "parent ➔ child". Starting at 0, the direct children of the root are labelled level
     * 0 but not added; their children are added with level 1 and no brief.
     */
    public static void collectLinearChildren(Group newParent, Group desReference, int level) {
        if (desReference == null) {
            return;
        }

        for (Group child : desReference.childs()) {
            child.setLevel(level);

            if (level > 1) {
                String groupsNames = desReference.getName() + " \u2794 " + child.getName();
                child.withBrief(groupsNames);
            }

            if (level > 0) {
                newParent.addChild(child);
            }

            collectLinearChildren(newParent, child, level + 1);
        }
    }

    /**
     * Returns a new group whose children are every descendant of src from depth 1 down, in
     * depth-first order; src and its direct children are left out.
     */
    public Group asLinearGroup(Group src) {
        Group m = new Group();
        collectLinearChildren(m, src, 0);
        return m;
    }

    /**
     * Find child by {@code id} in the tree of {@code root}, searching from its parent if it has one.
     * Return null if not found by {@code id}
     */
    public Group findChildById(Group root, String id) {
        GroupFinder groupFinder = new GroupFinder();
        if (root == null || id == null) {
            return null;
        }
        if (root.id().equals(id)) {
            return root;
        } else {
            groupFinder.found = null;

            // Starting from the parent lets the search reach siblings of root as well as its own
            // subtree, which is still visited through the parent.
            Group parent = root;
            if (parent.hasParent()) {
                parent = root.parent();
            }
            groupFinder.searchChildById(parent, id);
            return groupFinder.found;
        }
    }

    @Override
    public Observable<Camera> getCamerasOfGroup(String id) {
        throw new NotImplementedException("");
    }

    @Override
    public Observable<Group> getGroups() {
        throw new NotImplementedException("");
    }

    @Override
    public Observable<Group> getGroupsContainsCamera(String s) {
        throw new NotImplementedException("");
    }

    /**
     * Depth-first search that stores the first match in found; once found is set, every later call
     * returns at once, so a finder has to have found cleared before it is reused.
     */
    public static class GroupFinder {
        public Group found;

        public final void searchChildById(Group parent, String id) {
            if (parent == null || found != null) {
                return;
            }
            for (Group child : parent.childs()) {
                // StringUtils.equals treats two nulls as equal, but findChildById rejects a null
                // id before reaching here.
                if (StringUtils.equals(child.id(), id)) {
                    found = child;
                    return;
                } else {
                    searchChildById(child, id);
                }
            }
        }
    }
}
