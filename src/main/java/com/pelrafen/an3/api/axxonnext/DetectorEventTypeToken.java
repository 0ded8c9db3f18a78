/*
 * Gives Gson the full type of AxxonNextDetectorEvent so it can deserialize JSON into it.
 */
package com.pelrafen.an3.api.axxonnext;

import com.pelrafen.an3.model.axxonnext.AxxonNextDetectorEvent;
import com.google.gson.reflect.TypeToken;

public class DetectorEventTypeToken extends TypeToken<AxxonNextDetectorEvent> {
}
