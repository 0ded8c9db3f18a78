/*
 * Source-retention marker annotation with no members and no runtime effect.
 */
package com.pelrafen.an3.api.util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface CommonApi {
}
