/*
 * Holds a time span as two long millisecond ends and pairs mutating operations (set, move, scale,
 * mergeWith) with copying ones that return new instances. The constructors, create and set reorder
 * the ends through adjust() or min/max so begin never exceeds end, while setBegin, setEnd and
 * setUnadjusted write raw values. The pair (0,0) doubles as the empty marker, which mergeWith
 * treats as having no extent. Equality and hashing use both ends; TIME_COMPARATOR orders by begin
 * only.
 */
package com.pelrafen.an3.model.archive;

import com.pelrafen.an3.model.axxonnext.AxxonNextDateTime;

import hirondelle.date4j.DateTime;

import java.util.Comparator;
import java.util.TimeZone;

/**
 * Интервал времени
 * - всегда целочисленный
 * - всегда в милисекундах — после "присвоения" интервалов на входе ключевой метод `adjust()`  гарантирует, что `begin <= end`
 */
public class TimeInterval {
    private long begin;
    private long end;

    /**
     * UTC zone used by toString, so printed times do not depend on the JVM default zone.
     */
    private static TimeZone utc = TimeZone.getTimeZone("UTC");

    /**
     * Intervals with equal begins compare equal whatever their ends.
     */
    public static Comparator<TimeInterval> TIME_COMPARATOR = TimeInterval::compareBegins;

    public static TimeInterval create(long begin, long end) {
        // Ends may come in either order: create(50, 10) yields (10, 50).
        return new TimeInterval(Math.min(begin,end), Math.max(begin,end));
    }

    /**
     * Fakeinterval equals zero in any structure
     * @return new empty interval (0,0)
     */
    public static TimeInterval empty() {
        return new TimeInterval();
    }

    public static TimeInterval infinity() {
        return new TimeInterval(AxxonNextDateTime.DistantPast.getDateUtc(), AxxonNextDateTime.DistantFuture.getDateUtc());
    }

    private static int compareBegins(TimeInterval a, TimeInterval b) {
        return Long.compare(a.begin, b.begin);
    }

    /**
     * @return интервал нулевой длины
     */
    public static TimeInterval moment(long time) {
        return TimeInterval.create(time, time);
    }

    public TimeInterval() {
        begin = 0;
        end = 0;
    }


    /* Common methods */
    public long coerceInclude(final long coordinate) {
        // Clamps into [begin, end]: for (10,20), 25 becomes 20 and 5 becomes 10.
        return Math.max(Math.min(coordinate, end), begin);
    }

    public boolean contains(final long coordinate) {
        return begin <= coordinate && coordinate <= end;
    }


    /**
     * Обрезать текущий интервал по переданному интервалу
     */
    public TimeInterval cutTo(TimeInterval boundary) {
        // Gives the intersection; when the two do not overlap, create swaps the ends and the
        // result is the gap between them, e.g. (0,10) cut to (20,30) gives (10,20).
        return TimeInterval.create( Math.max(getBegin(), boundary.getBegin()), Math.min(getEnd(), boundary.getEnd()) );
    }


    @Override
    public boolean equals(Object o) {
        if (o == null) return false;
        if (o == this) return true;
        try {
            TimeInterval info = (TimeInterval) o;
            return this.begin == info.begin && this.end == info.end;
        } catch (ClassCastException classCastException) {
            return false;
        }
    }

    public TimeInterval extend(Long pad) {
        // Widens both sides by pad; a negative pad shrinks it, and once the ends cross create
        // swaps them: (0,10) extend(-8) goes to (8,10), then (8,2), stored as (2,8). A null pad
        // throws on unboxing.
        return moveBegin(-pad).moveEnd(pad);
    }


    /**
     * @return новая началная граница интервала, расширенная на указанную длину
     * @param n количество интервалов, на которые следует расширить интервал
     */
    public long extendedBegin(int n) {
        // For (100,150) and n = 2 this gives 0; extendedEnd gives 250.
        return begin - getLength() * n;
    }


    /**
     * @return новая конечная граница интервала, расширенная на указанную длину
     * @param n количество интервалов, на которые следует расширить интервал
     */
    public long extendedEnd(int n) {
        return end + getLength() * n;
    }


    public long getBegin() {
        return begin;
    }

    /**
     * @return середину интервала
     */
    public long getCenter() {
        // Integer division truncates: (0,5) has centre 2.
        return getBegin() + (getLength() / 2);
    }

    public long getEnd() {
        return end;
    }

    public long getLength() {
        return end - begin;
    }

    @Override
    public int hashCode() {
        return Long.valueOf(this.begin).hashCode() + Long.valueOf(this.end).hashCode();
    }

    public boolean includes(TimeInterval interval) {
        return contains(interval.begin) && contains(interval.end);
    }

    /**
     * Это уже включает в себя содержание
     */
    public boolean intersects(TimeInterval interval) {
        // Testing all four end points also covers one interval lying wholly inside the other;
        // shared end points count, so (0,10) and (10,20) intersect.
        return   interval != null &&
                (contains(interval.begin)
                || contains(interval.end)
                || interval.contains(begin)
                || interval.contains(end));
    }

    /**
     * "Пустым" считается интервал  (0,0)
     */
    public boolean isEmpty() {
        // moment(0) is reported as empty too.
        return begin == 0 && end == 0;
    }

    public void mergeWith(TimeInterval other) {
        // An empty interval takes the other wholesale instead of stretching to 0: empty merged
        // with (100,200) gives (100,200), not (0,200).
        if (isEmpty()) {
            set(other);
        } else {
            set(Math.min(getBegin(), other.getBegin()),Math.max(getEnd(), other.getEnd()));
        }
    }

    public TimeInterval mergedWith(TimeInterval other) {
        TimeInterval new_interval = new TimeInterval(this);
        new_interval.mergeWith(other);
        return new_interval;
    }

    /**
     * Сдвинуть на указанную величину
     */
    public void move(long moveBy) {
        this.begin += moveBy;
        this.end   += moveBy;
    }

    public TimeInterval moveBegin(final long moveBy) {
        return TimeInterval.create(begin + moveBy, end);
    }

    public TimeInterval moveEnd(final long moveBy) {
        return TimeInterval.create(begin, end + moveBy);
    }

    /**
     * @return сдвинутый на указанную величину интервал
     */
    public TimeInterval moved(long moveBy) {
        TimeInterval new_interval = new TimeInterval(this);
        new_interval.move(moveBy);
        return new_interval;
    }


    /**
     * Sets the length to (factor+1) times the old one, then shifts so aroundPoint keeps its
     * relative position: (0,100) with factor 1 and point 50 gets length 200, shift -50, result
     * (-50,150).
     */
    public void scale(double factor, long aroundPoint) {
        long scaled_duration = getLength();
        double relativePoint = (aroundPoint - begin);

        long new_duration = Math.round((factor+1)*scaled_duration);
        end = begin + new_duration;

        long delta = scaled_duration - new_duration;
        // With zero length, delta is 0 and the double division gives NaN or infinity, so the
        // product is NaN and Math.round returns 0: no move.
        long new_point = Math.round(delta * (relativePoint / scaled_duration) );
        move(new_point);
    }


    /**
     * Упорядочить концы интервала так, чтобы begin <= end
     */
    private void adjust() {
        long b = this.begin;
        long e = this.end;
        this.begin = Math.min(b, e);
        this.end = Math.max(b, e);
    }


    public void set(TimeInterval interval) {
        set(interval.getBegin(), interval.getEnd());
    }


    public void set(long begin, long end) {
        this.begin = begin;
        this.end = end;
        adjust();
    }


    /**
     * Skips adjust(), so the caller must keep begin <= end; the same holds for setEnd.
     */
    public void setBegin(long coordinate) {
        this.begin = coordinate;
    }

    public void setEnd(long coordinate) {
        this.end = coordinate;
    }


    /**
     * No swapping here, so the interval may be reversed and getLength negative.
     */
    public void setUnadjusted(long begin, long end) {
        this.begin = begin;
        this.end = end;
    }

    @Override
    public String toString() {
        // Ends print as UTC date4j timestamps; length is truncated to whole seconds.
        String sb = String.format("Interval: %s - %s, length=%d sec",
                DateTime.forInstant(begin, utc).format("YYYY.MM.DD hh:mm.ss"),
                DateTime.forInstant(end, utc).format("YYYY.MM.DD hh:mm.ss"),
                getLength() / 1000);
        return sb;
    }


    /**
     * Copies both ends; adjust() reorders a source that was set unadjusted.
     */
    public TimeInterval(TimeInterval originalInterval) {
        this.begin = originalInterval.begin;
        this.end = originalInterval.end;
        adjust();
    }

    public TimeInterval(long begin, long end) {
        this.begin = begin;
        this.end = end;
        adjust();
    }

    public TimeInterval cutTo(long val) {
        // Clamps begin at 0 and end at val; create swaps them if val falls below the clamped
        // begin.
        return TimeInterval.create(Math.max(getBegin(), 0), Math.min(getEnd(), val));
    }
}
