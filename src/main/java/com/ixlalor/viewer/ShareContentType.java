/*
 * Holds MIME type patterns for shared content as constants in a source-retention annotation; FILE,
 * IMAGE, AUDIO and VIDEO use wildcards.
 */
package com.ixlalor.viewer;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ShareContentType {
    public static final String FILE = "*/*";
    public static final String IMAGE = "image/*";
    public static final String AUDIO = "audio/*";
    public static final String VIDEO = "video/*";
    public static final String TEXT = "text/plain";
}
