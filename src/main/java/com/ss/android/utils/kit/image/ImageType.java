/*
 * The four results ImageTypeDetector can return.
 */
package com.ss.android.utils.kit.image;

public enum ImageType {
    GIF, JPG, PNG, UNKNOWN
}
