/*
 * Groups metadata shapes: presets, entity classes with their states and image bytes, and actions;
 * classes maps a string key to an EntityClass.
 */
package com.pelrafen.an3.model.intellect;

import java.util.Map;

public class Metadata {
    /**
     * Inner rather than static classes, so each instance is tied to an enclosing Metadata.
     */
    public class Preset {
        public String id;
        public String name;
    }

    public class EntityClass {
        public String name;
        public State[] states;
        public class State {
            public String stateId;
            public String stateType;
            public byte[] imageData;
        }
    }

    private Map<String, EntityClass> classes;

    public class Action {
        private String id;
        private String entityId;
        private String description;
    }

}
