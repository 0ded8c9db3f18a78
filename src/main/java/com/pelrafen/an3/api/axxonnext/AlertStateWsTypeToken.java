/*
 * Gives Gson the full type of AlertStateWS so it can deserialize JSON into it.
 */
package com.pelrafen.an3.api.axxonnext;

import com.pelrafen.an3.model.axxonnext.alerts.AlertStateWS;
import com.google.gson.reflect.TypeToken;

public class AlertStateWsTypeToken extends TypeToken<AlertStateWS> {
}
