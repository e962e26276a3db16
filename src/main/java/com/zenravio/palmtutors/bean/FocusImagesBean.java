/*
 * The slides sit two levels down at getFocusImages().getList(), and each level the reply lacks
 * stays null, so readers check both before looping.
 */
package com.zenravio.palmtutors.bean;

import java.util.ArrayList;

/**
 * Reply of focusimages: the banner slides.
 */
public class FocusImagesBean {
    String success;
    String error;
    FocusImages focusImages;

    public String getSuccess() {
        return success;
    }

    public String getError() {
        return error;
    }

    public FocusImages getFocusImages() {
        return focusImages;
    }

    public static class FocusImages {
        ArrayList<Flist> list;

        public ArrayList<Flist> getList() {
            return list;
        }
    }

    /**
     * Each slide carries an id, the picture link, long and short titles and a focus_url, all as
     * strings read through getters.
     */
    public static class Flist {
        String id;
        String pic;
        String longTitle;
        String shortTitle;
        String focus_url;

        public String getId() {
            return id;
        }

        public String getPic() {
            return pic;
        }

        public String getLongTitle() {
            return longTitle;
        }

        public String getShortTitle() {
            return shortTitle;
        }

        public String getFocus_url() {
            return focus_url;
        }
    }
}
