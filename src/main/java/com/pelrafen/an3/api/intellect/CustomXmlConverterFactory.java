/*
 * Declares an empty class with no state and no behaviour.
 */
package com.pelrafen.an3.api.intellect;

public class CustomXmlConverterFactory {
}
