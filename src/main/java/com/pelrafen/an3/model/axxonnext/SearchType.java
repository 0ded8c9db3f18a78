/*
 * Enumerates the search kinds as constant names.
 */
package com.pelrafen.an3.model.axxonnext;

public enum SearchType {
    auto,
    face,
    vmda,
    stranger
}
