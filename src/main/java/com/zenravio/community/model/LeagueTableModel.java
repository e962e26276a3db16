/*
 * Receives the league table bean, and a file id, a flag and an index for a per-row result.
 */
package com.zenravio.community.model;

import com.zenravio.community.bean.LeagueTableBean;

public interface LeagueTableModel {
    void toLeagueTableData(LeagueTableBean  bean);

    void toZanLeagueTableData(String fileid, boolean tos, int postion);
}
