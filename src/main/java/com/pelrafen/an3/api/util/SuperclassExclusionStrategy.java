package com.pelrafen.an3.api.util;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

import java.lang.reflect.Field;

/**
 * The parent class field may exist in the child class.
 * We want that field to be excluded from the serialization of the child class.
 */

public class SuperclassExclusionStrategy implements ExclusionStrategy {

    /**
     * Skips a field when any ancestor of its declaring class declares a field of the same name.
     * The subclass's shadowing field is dropped and the parent's is kept, because Gson rejects two
     * serialized fields with one name.
     */
    @Override
    public boolean shouldSkipField(final FieldAttributes field) {
        final String fieldName = field.getName();
        Class<?> theClass = field.getDeclaringClass().getSuperclass();

        boolean isSkip = false;
        // The walk starts at the superclass, so a field never matches itself. getDeclaredField
        // throws when the name is absent, which counts as no match.
        for ( ; theClass != null; theClass = theClass.getSuperclass()) {
            Field f = null;
            try {
                f = theClass.getDeclaredField(fieldName);
            } catch (Exception e) {
            }

            if (f != null) {
                isSkip = true;
                break;
            }
        }
        return isSkip;
    }

    @Override
    public boolean shouldSkipClass(Class<?> clazz) {
        return false;
    }
}
