package com.pelrafen.an3.model.axxonnext;

import com.pelrafen.an3.model.archive.TimeInterval;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class Records {
    public List<Interval> intervals; // Часть интервалов в диапазоне запроса если more==true и полный - если false.
    public boolean more; // Признак возможности прислать ещё интервалы (true) или полный набор интервалов в диапазоне запроса (false).

    public List<TimeInterval> intervalsAsTimeIntervals() {
        List<TimeInterval> intervals = new ArrayList<>(this.intervals.size());
        // A bad timestamp ends the conversion, leaving a partial list.
        try {
            for (Interval interval : this.intervals) {
                intervals.add(TimeInterval.create(
                        new AxxonNextDateTime(interval.begin).getDateUtc(),
                        new AxxonNextDateTime(interval.end  ).getDateUtc())
                );
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return intervals;
    }

    public boolean isComplete() {
        // A complete set means the server has no more intervals in the requested range.
        return !more;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("Records{");
        sb.append("count=").append(intervals.size());
        sb.append(", more=").append(more);
        sb.append('}');
        return sb.toString();
    }
}
