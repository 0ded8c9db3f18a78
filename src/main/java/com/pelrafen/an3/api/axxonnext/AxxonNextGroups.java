/*
 * Answers group queries for the cameras of one AxxonNextConfiguration. The camera-to-groups map is
 * the configuration's cameraGroups, and the inverse group-to-cameras map is built once in the
 * constructor. The group tree is fetched from the server on first use and then kept in
 * cachedGroups. Camera ids are turned into cameras through configuration.cameraById.
 */
package com.pelrafen.an3.api.axxonnext;

import com.pelrafen.an3.api.common.GroupsCommon;
import com.pelrafen.an3.api.util.MapUtils;
import com.pelrafen.an3.model.Camera;
import com.pelrafen.an3.model.Group;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AxxonNextGroups extends GroupsCommon {
    public final AxxonNextConfiguration configuration;
    public final AxxonNextApi.GroupsApi groupsApi;
    public List<Group> cachedGroups;


    public AxxonNextGroups(AxxonNextApi.GroupsApi groupsApi, AxxonNextConfiguration configuration) {
        this.configuration = configuration;
        this.groupsApi = groupsApi;

        // Assigns the same map object, not a copy, while the inverse map built below is a snapshot
        // taken now.
        cameraToGroupsMap = this.configuration.cameraGroups;
        groupToCamerasMap = new HashMap<>();

        for (final Map.Entry<String, Set<String>> entry : cameraToGroupsMap.entrySet()) {
            final String cameraId = entry.getKey();

            for (String groupId : entry.getValue()) {
                MapUtils.putIfAbsent(groupToCamerasMap, groupId, new HashSet<>());
                groupToCamerasMap.get(groupId).add(cameraId);
            }
        }

    }

    @Override
    public Observable<Camera> getCamerasOfGroup(String groupId) {
        // An unknown group gives no cameras; an id missing from cameraMap makes cameraById fail
        // and ends the stream with an error.
        return Observable.fromIterable(MapUtils.getOrDefault(groupToCamerasMap, groupId, Collections.emptySet()))
                         .flatMapSingle(configuration::cameraById);
    }

    @Override
    public Observable<Group> getGroups() {
        // Once cached, groups are served without a request; groups with an empty id are always
        // filtered out.
        if (cachedGroups != null) return Observable.fromIterable(cachedGroups).filter(group -> !group.id().isEmpty());

        // A failed tree request becomes an empty list, which is cached too, so later calls do not
        // retry. Each group id also gets an empty camera set if it has none yet.
        return groupsApi.getTree()
                        .onErrorReturn(throwable -> Collections.emptyList())
                        .map(groups -> new ArrayList<>(groups))
                        .doOnNext(groups -> cachedGroups = groups)
                        .flatMapIterable(groups -> cachedGroups)
                        .doOnNext(group -> MapUtils.putIfAbsent(groupToCamerasMap, group.id(), new HashSet<>()))
                        .filter(group -> !group.id().isEmpty())
                        .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<Group> getGroupsContainsCamera(String cameraId) {
        // Each group id is resolved through getGroups; an id absent from the tree makes
        // firstOrError fail the stream.
        return Observable.fromIterable(MapUtils.getOrDefault(cameraToGroupsMap, cameraId, Collections.emptySet()))
                         .flatMapSingle(groupId -> getGroups().filter(group -> group.id().equals(groupId))
                                                              .firstOrError());
    }
}
