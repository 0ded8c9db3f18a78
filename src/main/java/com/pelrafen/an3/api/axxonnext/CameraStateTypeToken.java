/*
 * Gives Gson the full type of CameraState so it can deserialize JSON into it.
 */
package com.pelrafen.an3.api.axxonnext;

import com.pelrafen.an3.model.axxonnext.CameraState;
import com.google.gson.reflect.TypeToken;

public class CameraStateTypeToken extends TypeToken<CameraState> {
}
