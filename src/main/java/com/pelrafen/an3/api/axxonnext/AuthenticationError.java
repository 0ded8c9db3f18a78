package com.pelrafen.an3.api.axxonnext;

/**
 * The server refused the user name or password.
 */
public class AuthenticationError extends Exception {
    /**
     * The message becomes this exception's message, so callers can show or log it.
     */
    public AuthenticationError(String message) {
        super(message);
    }
}
