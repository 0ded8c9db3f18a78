package com.pelrafen.an3.model;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

public class Sorting {

    /**
     * Matches only the digits at the very start of the string.
     */
    private static final String regexpFirstNumber = "^[0-9]+";
    private static final Pattern patternFirstNumber = Pattern.compile(regexpFirstNumber);

    /**
     * A safe way to compare two string integers.
     * A null or unparsable string counts as Integer.MAX_VALUE.
     * @param smaller     string 1
     * @param bigger      string 2
     * @return the comparison result
     */
    public static int compareStringsAsIntsSafe(String smaller, String bigger) {
        int i1 = toInt(smaller, Integer.MAX_VALUE);
        int i2 = toInt(bigger,  Integer.MAX_VALUE);
        return Integer.compare(i1, i2);
    }

    /**
     * Compares the leading sequences of digits of both strings as numbers.
     * If any of the strings does not start with digits - it does simple lexicographical comparison of the lowercased strings.
     * @param smaller     string 1
     * @param bigger      string 2
     * @return the comparison result
     */
    public static int smartCompareNames(@NotNull String smaller, @NotNull String bigger) {
        final String smallerLc = smaller.toLowerCase();
        final String biggerLc = bigger.toLowerCase();
        final Matcher m1 = patternFirstNumber.matcher(smallerLc);
        final Matcher m2 = patternFirstNumber.matcher(biggerLc);
        if (m1.find() && m2.find()) {
            String number1 = smallerLc.substring(m1.start(), m1.end());
            String number2 = biggerLc.substring(m2.start(), m2.end());
            // A run of digits too long for int counts as Integer.MAX_VALUE, so such names compare
            // equal to each other.
            int i1 = toInt(number1, Integer.MAX_VALUE);
            int i2 = toInt(number2, Integer.MAX_VALUE);
            return Integer.compare(i1, i2);
        }
        // Falls back to lexicographic order of the lowercased strings when either one lacks
        // leading digits.
        return smallerLc.compareTo(biggerLc);
    }

    private static int toInt(String source, int defaultVal)
    {
        if (source == null) return defaultVal;
        try {
            return Integer.parseInt(source);
        } catch (NumberFormatException e) { return defaultVal; }
    }

    public enum Cameras {
        Name, Id, Server, Manual
    }
}
