package com.pelrafen.an3.views.dewarper.utils;

/**
 * Integer arithmetic for the sphere mesh.
 */
public final class Maths {
    private Maths() {
    }

    /**
     * base raised to a non-negative exponent, e.g. power(2, 5) is 32.
     */
    public static int power(int base, int exponent) {
        // A zero or negative exponent runs no loop and gives 1; results past int range wrap
        // around.
        int result = 1;
        for (int i = 0; i < exponent; i++) {
            result *= base;
        }
        return result;
    }
}
