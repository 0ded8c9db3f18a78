package com.pelrafen.an3.model.axxonnext;

/**
 * State of an archive search job as the server reports it with each result page; states not
 * listed here read as null.
 */
public enum SearchState {
    /**
     * Constants are matched against the server's words as written, so renaming one makes that
     * state read as null.
     */
    error,
    cancel
}
