/*
 * Gson model of a media export job's status; state carries one of the four codes below.
 */
package com.pelrafen.an3.model.axxonnext;

import com.google.gson.annotations.Expose;

import java.util.Collections;
import java.util.List;

public class MediaExportStatus {
    public static final int IN_PROGRESS = 1;
    public static final int FINISHED = 2;
    public static final int ERROR = 3;
    public static final int NOT_ENOUGH_PLACE = 4;

    @Expose
    public String id;

    @Expose
    public Integer state; // 1 - IN PROGRESS, 2 - FINISHED, 3 - ERROR, 4 - NOT ENOUGH PLACE

    @Expose
    public Float progress;

    @Expose
    public String error;

    @Expose
    public List<String> files = Collections.emptyList();

    /**
     * ERROR and NOT_ENOUGH_PLACE both count as failure; a null state, like IN_PROGRESS, is neither
     * failed nor finished.
     */
    public boolean hasError() {
        return state != null && (state == ERROR || state == NOT_ENOUGH_PLACE);
    }

    public boolean isFinished() {
        return state != null && state == FINISHED;
    }
}
