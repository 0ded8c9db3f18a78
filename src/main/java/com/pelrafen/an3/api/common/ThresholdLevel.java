/*
 * Ordered time scales, each with its ordinal as value, that can step to a neighbouring scale and
 * report an approximate length in seconds.
 */
package com.pelrafen.an3.api.common;

public enum ThresholdLevel {
    Second(0),
    Minute(1),
    Hour(2),
    Day(3),
    Month(4),
    Year(5),
    Century(6),
    Undefined(7);
    public int value;

    ThresholdLevel(int value) {
        this.value = value;
    }

    /**
     * Steps one place up by ordinal and stops at Century; Undefined, with value 7, also stays as
     * it is.
     */
    public ThresholdLevel bigger() {
        if (this.value < Century.value) {
            return ThresholdLevel.values()[this.ordinal() + 1];
        }
        return this;
    }

    /**
     * Second stays Second, while Undefined steps down to Century.
     */
    public ThresholdLevel smaller() {
        if (this.value > Second.value) {
            return ThresholdLevel.values()[this.ordinal() - 1];
        }
        return this;
    }

    public Long getSeconds() {
        switch (this) {
            case Second:
                return 1L;
            case Minute:
                return 60L;
            case Hour:
                return 3600L;
            case Day:
                return 60L * 60 * 24;
            case Month:
                return 60L * 60 * 24 * 30;
            case Year:
                return 60L * 60 * 24 * 365 * 10;
            case Century:
                return 60L * 60 * 24 * 365 * 1000;
            default:
                // Only Undefined reaches this branch, and it takes Century's length.
                return Century.getSeconds();
        }
    }
}
