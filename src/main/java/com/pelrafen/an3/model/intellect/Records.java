/*
 * Maps an XML result holding a count, a sort value, a completion flag and a flat run of record
 * elements. It turns each record's from and to strings into time intervals.
 */
package com.pelrafen.an3.model.intellect;

import com.pelrafen.an3.model.archive.TimeInterval;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * strict = false makes the XML reader ignore elements and attributes that have no field here.
 */
@Root(strict = false)
public class Records {
    @Attribute
    public int count;
    @Attribute
    public String sort;
    @Attribute
    public String complete;

    /**
     * The entries sit directly under the root. Because required is false, a result with none
     * leaves this field null, not an empty list.
     */
    @ElementList(entry = "record", inline = true, empty = false, type = Record.class, required = false)
    public List<Record> record;

    /**
     * Parses both ends of each record with IntellectDateTime into UTC dates. A null list gives an
     * empty list. A ParseException ends the loop, so only the intervals before the bad record are
     * returned.
     */
    public List<TimeInterval> intervalsAsTimeIntervals() {
        if (record == null) {
            return new ArrayList<>();
        }
        List<TimeInterval> intervals = new ArrayList<>(record.size());
        try {
            for (Record r : record) {
                intervals.add(TimeInterval.create(new IntellectDateTime(r.from).getDateUtc(),
                        new IntellectDateTime(r.to).getDateUtc()));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return intervals;
    }

    public boolean isComplete() {
        // The match is exact and case-sensitive, so "yes" or a missing attribute counts as
        // incomplete.
        return "YES".equals(complete);
    }

    @Override
    public String toString() {
        return "Records{" +
                "complete='" + complete + '\'' +
                ", camerasCount=" + count +
                ", sort='" + sort + '\'' +
                '}';
    }
}
