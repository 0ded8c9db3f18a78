package com.pelrafen.an3.api.common

/**
 * The server answered a version that Version1087P7Plus does not support.
 */
class UnsupportedAxxonNextVersException : Exception("Unsupported server version")
