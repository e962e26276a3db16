package com.zenravio.palmtutors.bean;

/**
 * A homework file shown in LookHomeworkActivity (client side only).
 */
public class LookHomeworkFileBean {
    String path;
    boolean isopen;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isIsopen() {
        return isopen;
    }

    public void setIsopen(boolean isopen) {
        this.isopen = isopen;
    }
}
