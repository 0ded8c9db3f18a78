/*
 * Server product families that Server.parseServerKind derives from version strings.
 */
package com.pelrafen.an3.model;

public enum ServerKind {
    Unknown,
    AxxonNext,
    Intellect
}
