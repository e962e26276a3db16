/*
 * Callbacks that receive the leaderboard bean, plus a string with a flag and a pos index from
 * toZanLeagueTableData.
 */
package com.zenravio.palmtutors.model;

import com.zenravio.palmtutors.bean.LeagueTableBean;

/**
 * 动力排行榜
 *
 */
public interface LeagueTableModel {
    void toLeagueTableData(LeagueTableBean bean);

    void toZanLeagueTableData(String s, boolean b, int pos);
}
