/*
 * Skeleton of a Chinese-chess piece. Every mutator and draw do nothing, both size getters return
 * 0, getPathBytes and copy return null, and only the two tag getters return values.
 */
package com.ixlalor.games;

public class chineseChess {

	public chineseChess() {
	}

	public chineseChess(chineseChess src, int off_X, int off_Y) {

	}

	public void moveTo(int tag, int chessId, int position) {

	}

	public void removeFrom(int tag, int chessId, int position) {

	}

	public void setWidth(int w) {

	}

	public int getWidth() {
		return 0;
	}

	public void setHeight(int h) {

	}

	public int getHeight() {
		return 0;
	}

	/**
	 * The same tag string is returned by chess and go, so a tag alone cannot tell these classes
	 * apart.
	 */
	public String getTag() {
		return "chinesechess";
	}

	public String getEraseTag() {
		return "erasechineschess";
	}

	public byte[] getPathBytes() {

		return null;
	}

	private void draw(int offsetX, int offsetY) {

	}

	private chineseChess copy() {
		return null;
	}

}
