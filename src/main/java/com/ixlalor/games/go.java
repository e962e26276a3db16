/*
 * Skeleton of a Go piece. Its mutators and draw do nothing, the size getters return 0,
 * getPathBytes and copy return null, and the tags are fixed strings.
 */
package com.ixlalor.games;

public class go {

	public go() {
	}

	/**
	 * Takes a chineseChess as its source; the body ignores it and both offsets.
	 */
	public go(chineseChess src, int off_X, int off_Y) {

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
	 * The same tag string comes from chess and chineseChess as well.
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
