/*
 * Built in client code through its setters; img is an int while title and action are text, all
 * three set and read through plain accessors.
 */
package com.zenravio.palmtutors.bean;

/**
 * A shortcut on the home page (client side only).
 */
public class Dlist {
    String title;
    String action;
    int img;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public int getImg() {
        return img;
    }

    public void setImg(int img) {
        this.img = img;
    }
}
