package com.pelrafen.an3.model.axxonnext;

public class MediaExportParams {
    /**
     * OPTIONAL, default is "avi"
     * Exported archive file format
     */
    public String format = "avi";
    /**
     * OPTIONAL, default is "comment"
     */
    public String comment = "comment";
}
