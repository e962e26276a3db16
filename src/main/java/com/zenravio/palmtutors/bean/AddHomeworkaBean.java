/*
 * Holds one picked file for a new homework: its path, a display name and a preview bitmap, set and
 * read through plain accessors.
 */
package com.zenravio.palmtutors.bean;

import android.graphics.Bitmap;

/**
 * A file picked for a new homework (client side only).
 */
public class AddHomeworkaBean {
    String path;
    String filename;
    /**
     * A decoded bitmap in memory, held for as long as the bean is kept.
     */
    Bitmap img;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public Bitmap getImg() {
        return img;
    }

    public void setImg(Bitmap img) {
        this.img = img;
    }
}
