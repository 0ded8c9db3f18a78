/*
 * Building-plan access for the Intellect platform. The plan list is fetched once and shared, floor
 * and object images come back as byte streams, and object states are read from the configuration
 * API. All of these run on the io scheduler.
 */
package com.pelrafen.an3.api.intellect;

import com.pelrafen.an3.api.common.ClientApi;
import com.pelrafen.an3.model.intellect.map.Floor;
import com.pelrafen.an3.model.intellect.map.Plan;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

import unnamed.MappingFunction;
import unnamed.ObjectIdSelector;
import unnamed.ObjectStateMapper;
import unnamed.ResponseMapper2;
import unnamed.ObjectsFlatMapper;

public class BuildingPlan implements ClientApi.BuildingPlan {
    public IntellectApi.Configuration configuration;
    public Single<List<Plan>> cachedPlans;
    public IntellectApi.BuildingPlanMedia media;

    public BuildingPlan(IntellectApi.Configuration configuration, IntellectApi.BuildingPlanMedia media) {
        this.configuration = configuration;
        this.media = media;
        // cache() makes the first subscriber trigger the request and later subscribers replay its
        // outcome, an error included, so every call to plans() shares one fetch.
        cachedPlans = configuration.plans().cache().subscribeOn(Schedulers.io());
    }

    @Override
    public Single<InputStream> floorImage(Floor floor) {
        return media.floorImage(floor.mapId, floor.id)
                .map(ResponseMapper2.BYTE_STREAM)
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Single<InputStream> objectImage(String id) {
        return media.objectImage(id)
                .map(ResponseMapper2.BYTE_STREAM)
                .subscribeOn(Schedulers.io());

    }

    @Override
    public Single<List<Plan>> plans() {
        return cachedPlans;
    }

    @Override
    public Single<Map<String, String>> status() {
        // Flattens the object list into single entities and maps each object id to its state id;
        // with duplicate ids, toMap keeps the last one.
        return configuration.objects()
                .subscribeOn(Schedulers.io())
                .flatMapObservable(ObjectsFlatMapper.INSTANCE)
                .toMap(ObjectIdSelector.INSTANCE, MappingFunction.entityToStateId);
    }

    @Override
    public Single<String> status(String id) {
        return configuration.objectState(id)
                .subscribeOn(Schedulers.io())
                .map(ObjectStateMapper.INSTANCE);
    }

    /**
     * Leaves every field null; cachedPlans is never built here, so plans() returns null until the
     * fields are set.
     */
    public BuildingPlan() {}
}
