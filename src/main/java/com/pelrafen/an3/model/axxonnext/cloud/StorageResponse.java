/*
 * Adds nothing to BaseResponse; it gives storage replies their own type.
 */
package com.pelrafen.an3.model.axxonnext.cloud;

public class StorageResponse extends BaseResponse{
}
