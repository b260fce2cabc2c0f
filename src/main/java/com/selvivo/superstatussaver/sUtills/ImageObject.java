/*
 * Holds a status file's path, together with a selection flag, for the grid cells.
 */
package com.selvivo.superstatussaver.sUtills;

/**
 * One status file in a grid.
 */
public class ImageObject {

    private final String path;
    private final boolean selected;

    public ImageObject(String path, boolean selected) {
        this.path = path;
        this.selected = selected;
    }

    public String getPath() {
        return path;
    }
}
