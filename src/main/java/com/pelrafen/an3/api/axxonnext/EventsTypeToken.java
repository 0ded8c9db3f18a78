/*
 * Gives Gson the full type of AxxonNextEvent.Events so it can deserialize JSON into it.
 */
package com.pelrafen.an3.api.axxonnext;

import com.pelrafen.an3.model.axxonnext.AxxonNextEvent;
import com.google.gson.reflect.TypeToken;

public class EventsTypeToken extends TypeToken<AxxonNextEvent.Events> {
}
