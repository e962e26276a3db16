package com.example.quest;

/** The score record of one answered question. */
public class AnwerData {
	private boolean isnum;
	private int num;

	public boolean isIsnum() { return isnum; }
	public void setIsnum(boolean isnum) { this.isnum = isnum; }
	public int getNum() { return num; }
	public void setNum(int num) { this.num = num; }
}
