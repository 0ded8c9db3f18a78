package com.pelrafen.an3.api.axxonnext;

import com.pelrafen.an3.model.archive.TimeInterval;
import com.pelrafen.an3.model.archive.TimeIntervalList;
import com.pelrafen.an3.model.axxonnext.Records;

import io.reactivex.rxjava3.functions.Function;

/**
 * The archive intervals the server found in a requested interval, as a list tied to that
 * interval; the list is complete when the server has no more intervals to send.
 */
public final class EptConverter implements Function<Records, TimeIntervalList> {
    public final TimeInterval requestInterval;

    public EptConverter(TimeInterval requestInterval) {
        this.requestInterval = requestInterval;
    }

    @Override
    public TimeIntervalList apply(Records records) {
        // The server's completeness flag is passed on unchanged, so a caller can tell whether more
        // intervals for this same request are still to come.
        return TimeIntervalList.create(requestInterval, records.intervalsAsTimeIntervals(), records.isComplete());
    }
}
