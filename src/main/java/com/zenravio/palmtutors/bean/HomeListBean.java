/*
 * Plain holder for one string, url, read and written through a getter and setter; it starts null.
 */
package com.zenravio.palmtutors.bean;

public class HomeListBean {

    /**
     * url
     */
    String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }


}
