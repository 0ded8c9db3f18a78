/*
 * Gives Gson the full type of AlertWS so it can deserialize JSON into it.
 */
package com.pelrafen.an3.api.axxonnext;

import com.pelrafen.an3.model.axxonnext.alerts.AlertWS;
import com.google.gson.reflect.TypeToken;

public class AlertWsTypeToken extends TypeToken<AlertWS> {
}
