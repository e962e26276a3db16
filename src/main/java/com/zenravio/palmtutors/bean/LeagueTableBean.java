/*
 * A success and error pair plus a rank list, one Rank per user with points kept as text.
 */
package com.zenravio.palmtutors.bean;

import java.util.ArrayList;

/**
 * Reply of getrankpoints.
 */
public class LeagueTableBean {
    String success;
    String error;
    ArrayList<Rank> rank;

    public String getSuccess() {
        return success;
    }

    public String getError() {
        return error;
    }

    public ArrayList<Rank> getRank() {
        return rank;
    }

    public static class Rank {
        String user;
        String points;
        boolean zan;

        public String getUser() {
            return user;
        }

        public String getPoints() {
            return points;
        }

        public boolean isZan() {
            return zan;
        }

        /**
         * zan is the only field with a setter, so a shown entry can be changed in place; as a
         * primitive boolean it reads false until set.
         */
        public void setZan(boolean zan) {
            this.zan = zan;
        }
    }
}
