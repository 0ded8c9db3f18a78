/*
 * Maps an XML record element whose optional from and to children stay raw strings.
 */
package com.pelrafen.an3.model.intellect;

import org.simpleframework.xml.Element;

public class Record {
    @Element(required = false, type = String.class, name = "from")
    public String from;
    @Element(required = false, type = String.class, name = "to")
    public String to;
}
