/*
 * Gives Gson the full type of StateEvent, the same type StateEventTypeToken captures.
 */
package com.pelrafen.an3.api.axxonnext;

import com.pelrafen.an3.model.axxonnext.StateEvent;
import com.google.gson.reflect.TypeToken;

public class StateEventEnvelopeTypeToken extends TypeToken<StateEvent> {
}
