/*
 * Gives Gson the full type of StateEvent so it can deserialize JSON into it.
 */
package com.pelrafen.an3.api.axxonnext;

import com.pelrafen.an3.model.axxonnext.StateEvent;
import com.google.gson.reflect.TypeToken;

public class StateEventTypeToken extends TypeToken<StateEvent> {
}
