/*
 * Gives Gson the full type of AxxonNextAlarmEvent so it can deserialize JSON into it.
 */
package com.pelrafen.an3.api.axxonnext;

import com.pelrafen.an3.model.axxonnext.AxxonNextAlarmEvent;
import com.google.gson.reflect.TypeToken;

public class AlarmEventTypeToken extends TypeToken<AxxonNextAlarmEvent> {
}
