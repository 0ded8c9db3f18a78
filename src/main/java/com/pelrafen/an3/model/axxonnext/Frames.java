/*
 * Holds a frames listing as raw timestamp strings, with a more marker kept as text.
 */
package com.pelrafen.an3.model.axxonnext;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class Frames {
    public String more;
    public List<String> frames;

    /**
     * A ParseException stops the loop, so the result holds only the frames before the bad one.
     */
    public List<AxxonNextDateTime> framesAsTime() {
        List<AxxonNextDateTime> times = new ArrayList<>(frames.size());
        try {
            for (String list : frames) {
                times.add(new AxxonNextDateTime(list));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return times;
    }
}
