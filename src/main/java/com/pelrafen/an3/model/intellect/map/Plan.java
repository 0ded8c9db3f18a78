/*
 * Groups map floors under a plan id and name. It also offers a search across a list of plans for a
 * point by id.
 */
package com.pelrafen.an3.model.intellect.map;

import com.google.gson.annotations.Expose;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class Plan {
    @Expose public String id;
    @Expose public String name;
    @Expose public List<Floor> layers;

    /**
     * Walks every plan, then each plan's layers, then each layer's points, and blocks until it
     * finds the first point whose id equals pointId. StringUtils.equals also matches when both ids
     * are null. When nothing matches, it returns a fresh Point whose ids are empty strings.
     */
    public static Point find(List<Plan> plans, String pointId) {
        return Observable.fromIterable(plans)
                .flatMapIterable(plan -> plan.layers)
                .flatMapIterable(floor -> floor.points)
                .filter(point -> StringUtils.equals(point.id, pointId))
                .blockingFirst(new Point());
    }
}
