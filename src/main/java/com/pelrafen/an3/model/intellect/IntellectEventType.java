/*
 * Enumerates event kinds and maps each one to a display text kept in a parallel array indexed by
 * ordinal.
 */
package com.pelrafen.an3.model.intellect;

public enum IntellectEventType {
    Unknown,
    ActionExecuted,

    Armed,
    Disarmed,

    Alarm,

    AlarmEnd,

    AlarmStart,

    RecordOnDiskStopped,
    RecordOnDiskStarted,

    RecordOn,
    RecordOff,

    HarddiskRec,
    PlayingStart;

    /**
     * Entries must keep the same order and count as the constants, since lookups use ordinal(). A
     * constant added without a text here makes alias throw ArrayIndexOutOfBoundsException.
     */
    private static final String[] names = {
            "Unknown",
            "Action executed",

            "Armed",
            "Disarmed",

            "Alarm",

            "Alarm end",

            "Alarm start",

            "Record on disk stopped",
            "Record on disk started",

            "Record started",
            "Record stopped",

            "Record on hard disk",
            "Start of video file playing",
    };

    public static IntellectEventType valueByName(String name) {
        for (IntellectEventType event : IntellectEventType.values()) {
            // Matches the text exactly and case-sensitively: Record started gives RecordOn, while
            // record started or null gives Unknown.
            if (names[event.ordinal()].equals(name))
                return event;
        }
        return Unknown;
    }

    public String alias() { return names[ordinal()] ; }
}
