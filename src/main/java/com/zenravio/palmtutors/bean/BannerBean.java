/*
 * Plain holder for one string, pic, read and written through a getter and setter; it starts null.
 */
package com.zenravio.palmtutors.bean;

public class BannerBean {

    /**
     * pic
     */
    String pic;

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
