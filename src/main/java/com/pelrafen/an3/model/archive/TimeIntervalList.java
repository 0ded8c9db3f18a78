/*
 * Pairs a request interval with the intervals found for it and a completeness flag, built only
 * through the static factories because the constructor is private. create copies the request into
 * the list's own interval and keeps the given list by reference; mergeTouchedLists joins two lists
 * whose requests share an end point. Iteration, contains and isEmpty work on the interval list,
 * not on the request.
 */
package com.pelrafen.an3.model.archive;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TimeIntervalList implements Iterable<TimeInterval> {
    private TimeInterval requestInterval = TimeInterval.empty();
    private List<TimeInterval> intervals;
    private boolean complete;

    public static TimeIntervalList create(TimeInterval requestInterval, List<TimeInterval> intervals, boolean isComplete) {
        TimeIntervalList timeIntervalList = new TimeIntervalList();
        // Any failure, such as a null request interval, is rethrown as an unchecked
        // RuntimeException.
        try {
            timeIntervalList.requestInterval.set(requestInterval);
            timeIntervalList.intervals = intervals;
            timeIntervalList.complete = isComplete;
        } catch (Exception exception) {
            throw new RuntimeException(exception);
        }
        return timeIntervalList;
    }

    public static TimeIntervalList mergeTouchedLists(TimeIntervalList listA, TimeIntervalList listB) {

        long A1 = Math.min(listA.requestInterval.getBegin(), listA.requestInterval.getEnd());
        long A2 = Math.max(listA.requestInterval.getBegin(), listA.requestInterval.getEnd());
        long B1 = Math.min(listB.requestInterval.getBegin(), listB.requestInterval.getEnd());
        long B2 = Math.max(listB.requestInterval.getBegin(), listB.requestInterval.getEnd());

        // Если списки соприкасаются интервалами
        boolean stateA1B1 = A1 == B1;
        boolean stateA1B2 = A1 == B2;
        boolean stateA2B1 = A2 == B1;
        boolean stateA2B2 = A2 == B2;
        // The requests must share at least one end point, otherwise the merge throws.
        if (!(stateA1B1 || stateA1B2 || stateA2B1 || stateA2B2)) {
            throw new RuntimeException("merge touched intervals");
        }

        TimeIntervalList resultList = new TimeIntervalList();
        // For requests (0,100) and (100,200), A2 == B1 holds and the merged request is (0,200).
        resultList.requestInterval.set(Math.min(A1,B1), Math.max(A2,B2));

        resultList.intervals = new ArrayList<>(listA.intervals.size() + listB.intervals.size());
        // The list whose request begins earlier goes first; on equal begins B's intervals come
        // first.
        if (A1<B1) {
            resultList.intervals.addAll(listA.intervals);
            resultList.intervals.addAll(listB.intervals);
        } else {
            resultList.intervals.addAll(listB.intervals);
            resultList.intervals.addAll(listA.intervals);
        }

        // The result is complete only if both inputs are.
        resultList.complete = listA.complete && listB.complete;
        return resultList;
    }

    private TimeIntervalList() {
    }

    public boolean contains(long value) {
        // Linear scan; true if any interval holds value, end points included.
        for (TimeInterval interval : intervals) {
            if (interval.contains(value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return интервал запроса
     */
    public TimeInterval getRequest() { return requestInterval;};
    public List<TimeInterval> getIntervals() {
        return intervals;
    }

    public long getRequestBeginDateUtc() {
        return requestInterval.getBegin();
    }

    public long getRequestEndDateUtc() {
        return requestInterval.getEnd();
    }

    public boolean isComplete() {return this.complete;}
    public boolean isEmpty() {return intervals.isEmpty();}

    @Override
    public Iterator<TimeInterval> iterator() {
        return intervals.iterator();
    }
}
