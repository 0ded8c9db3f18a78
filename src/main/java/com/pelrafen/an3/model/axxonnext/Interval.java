package com.pelrafen.an3.model.axxonnext;

/**
 * Интервал (Axxon Next)
 */
public class Interval {
    /**
     * Raw timestamp strings, parsed later by AxxonNextDateTime.
     */
    public String begin;
    public String end;
}
