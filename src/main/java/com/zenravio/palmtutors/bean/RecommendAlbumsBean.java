/*
 * The items sit at getRecommendAlbums().getList(), and either level stays null when not filled;
 * each Rlist has an id and title plus tags, duration, price, a session id and title, and a thumb,
 * all strings.
 */
package com.zenravio.palmtutors.bean;

import java.util.ArrayList;

/**
 * Reply of getrecommendsession / getrecommendactivity / recommendalbums.
 */
public class RecommendAlbumsBean {
    String success;
    String msg;
    RecommendAlbums recommendAlbums;

    public String getSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public RecommendAlbums getRecommendAlbums() {
        return recommendAlbums;
    }

    public static class RecommendAlbums {
        ArrayList<Rlist> list;

        public ArrayList<Rlist> getList() {
            return list;
        }
    }

    /**
     * Rlist does not extend MData even though both share id, title, thumb and price, so a change
     * to one is not seen by the other.
     */
    public static class Rlist {
        String id;
        String title;
        String tags;
        String duration;
        String price;
        String sessionId;
        String sessionTitle;
        String thumb;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getTags() {
            return tags;
        }

        public String getDuration() {
            return duration;
        }

        public String getPrice() {
            return price;
        }

        public String getSessionId() {
            return sessionId;
        }

        public String getSessionTitle() {
            return sessionTitle;
        }

        public String getThumb() {
            return thumb;
        }
    }
}
