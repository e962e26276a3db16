/*
 * Skeleton of a board-game piece. Every mutator and draw do nothing, the size getters return 0,
 * getPathBytes and copy return null, and the tag getters return fixed strings.
 */
package com.ixlalor.games;

public class chess {

	public chess() {
	}

	public chess(chess src, int off_X, int off_Y) {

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
	 * Returns the same tag as chineseChess and go, so callers cannot tell these classes apart by
	 * their tag.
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

	private chess copy() {
		return null;
	}

}
