/*
 * Finds short dark vertical strokes in a bitmap and returns a fixed-size box for each one.
 * getShapeFromBitmap walks rows from top to bottom and columns from left to right. Each column is
 * tested with matchVerticalLine over v_len rows and then with matchHorizontalLine over h_len
 * columns, and a column that passes both yields a RESULTBOXWIDTH by v_len Rect. Two per-column
 * flag arrays carry state between the rows of one band and are cleared when the scan jumps to the
 * next band.
 */
package com.ixlalor.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

public class BitmapShapeI {
	/**
	 * The number of rows still scanned after the first hit in a band before the scan jumps ahead
	 * by v_len.
	 */
	private final int ROWAHEAD = 6;
	private final int GAPALLOWED = 1;
	private final int ERRORMARGIN = 10;
	private final int GRAYLEVEL = 199;
	private final int MAXSECTIONPERLINE = 20;
	private final int RESULTBOXWIDTH = 16;

	private int v_len = 60;
	private int h_len = -4;
    Context context;

	public BitmapShapeI(Context ctx, int vLen, int hLen) {
		context = ctx;
		v_len = vLen;
		h_len = hLen;
	}

	//scan a vertical line (three pixels wide) for dark color, tolerating a few light pixels
	private boolean matchVerticalLine(Bitmap bm, int x, int y, int len) {
		if (len == 0)
			return true;
		// y+len must fall strictly inside the bitmap, so a downward run needs at least one row to
		// spare below it.
		if (y + len >= bm.getHeight() || y + len <= 0) {
			return false;
		}
		int inc;
		int gapCount = 0;
		int errorCount = 0;
		if (len > 0)
			inc = 1;
		else
			inc = -1;
		for (int row = y; row != y + len; row = row + inc) {
			int c = bm.getPixel(x, row);
			int R = Color.red(c);
			int G = Color.green(c);
			int B = Color.blue(c);
			// Luminance uses the weights 0.30, 0.59 and 0.11. A row counts as light only if all
			// three columns exceed GRAYLEVEL. Columns past the right edge keep GRAYLEVEL, which is
			// not above it, so such rows always count as dark.
			int gray = (int) (0.30 * R + 0.59 * G + 0.11 * B);
			int gray1 = GRAYLEVEL;
			int gray2 = GRAYLEVEL;
			if (x + 1 < bm.getWidth()) {
				c = bm.getPixel(x + 1, row);
				R = Color.red(c);
				G = Color.green(c);
				B = Color.blue(c);
				gray1 = (int) (0.30 * R + 0.59 * G + 0.11 * B);
			}
			if (x + 2 < bm.getWidth()) {
				c = bm.getPixel(x + 2, row);
				R = Color.red(c);
				G = Color.green(c);
				B = Color.blue(c);
				gray2 = (int) (0.30 * R + 0.59 * G + 0.11 * B);
			}

			if (gray > GRAYLEVEL && gray1 > GRAYLEVEL && gray2 > GRAYLEVEL) {
				errorCount++;
			} else {
				gapCount = 0;
				continue;
			}
			gapCount++;
			// With integer division, len 60 tolerates 6 light rows in total and len 5 tolerates
			// none. Because a dark row resets gapCount, a GAPALLOWED of 1 rejects any two light
			// rows in a row.
			if (errorCount > Math.abs(len / ERRORMARGIN))
				return false;
			else if (gapCount > GAPALLOWED)
				return false;
		}
		return true;
	}

	//scan a horizontal line for light color
	private boolean matchHorizontalLine(Bitmap bm, int x, int y, int len) {
		if (len == 0)
			return true;
		int inc;
		if (len > 0)
			inc = 1;
		else
			inc = -1;
		// A run that would leave the bitmap is rejected. The default h_len of -4 checks x
		// down to x-3.
		if (x + len + 1 < 0 || x + len > bm.getWidth()) {
			return false;
		}
		for (int col = x; col != x + len; col = col + inc) {
			int c = bm.getPixel(col, y);
			int R = Color.red(c);
			int G = Color.green(c);
			int B = Color.blue(c);
			int gray = (int) (0.30 * R + 0.59 * G + 0.11 * B);
			// Fails on the first pixel at or above GRAYLEVEL, so every pixel in the run must be
			// dark.
			if (gray >= GRAYLEVEL) {
				return false;
			}
		}
		return true;
	}

	public Rect[] getShapeFromBitmap(Bitmap bm) {

		int X = bm.getWidth();
		int Y = bm.getHeight();
		int rowOff = v_len;
		int row_offset;
		boolean[] xSectionUsed = new boolean[X];
		boolean[] xLineExists = new boolean[X];
		int recordIndex = 0;
		int firstXfoundinRow = -1;
		// Capacity is Y*MAXSECTIONPERLINE/v_len; for example, a 600-row bitmap with v_len 60 gets
		// 200 slots. Slots that are never filled stay null in the returned array.
		Rect[] distObja = new Rect[Y * MAXSECTIONPERLINE / v_len];
		int sectionFound = 0;

		for (int i = 0; i < X; i++) {
			xSectionUsed[i] = xLineExists[i] = false;
		}

		for (int y = 0; y < Y; y = y + row_offset) {
			// row_offset stays 0 unless the band is closed further down, so the y++ below alone
			// steps to the next row.
			row_offset = 0;
			int col_offset;
			for (int x = 0; x < X; x = x + col_offset) {
				col_offset = 1;
				// Once a column has matched in this band, xLineExists lets later rows skip the
				// vertical test for it.
				if (xLineExists[x] || matchVerticalLine(bm, x, y, rowOff)) {

					col_offset = 3;
                    /*
                    X X X X .X......X.
                             X......X.
                             X......X.

                    note: each row, only the first X of a section was differentiated
                            check both leftmost vertical/horizontal line
                     */
					if (xLineExists[x] == false) {
						xLineExists[x] = true;
						recordIndex++;
					}
					// xSectionUsed stops a column that already produced a box in this band, or
					// lies beside one, from producing another.
					if (xSectionUsed[x] || matchHorizontalLine(bm, x, y,
							h_len) == false)
						continue;

					if (sectionFound >= distObja.length) {
						return distObja;
					}
					distObja[sectionFound] = new Rect();
					distObja[sectionFound].set(x, y, x + RESULTBOXWIDTH, y
							+ v_len);
					sectionFound++;
					xSectionUsed[x] = true;
					// Marks columns x-3 through x+4 as used, clipped to the bitmap.
					if (x > 0)
						xSectionUsed[x - 1] = true;
					if (x > 1)
						xSectionUsed[x - 2] = true;
					if (x > 2)
						xSectionUsed[x - 3] = true;

					if (x < X - 1)
						xSectionUsed[x + 1] = true;
					if (x < X - 2)
						xSectionUsed[x + 2] = true;
					if (x < X - 3)
						xSectionUsed[x + 3] = true;
					if (x < X - 4)
						xSectionUsed[x + 4] = true;

					if (firstXfoundinRow == -1)
						firstXfoundinRow = y;

					// At most 100 boxes are returned, whatever the array size.
					if (sectionFound >= 100) {
						return distObja;
					}
					// Together with the loop's col_offset of 3, the scan resumes 13 columns to the
					// right.
					x = x + 10;
				}
			}

			y++;
			// Example with v_len 60: a first hit at row 10 scans rows 10 to 16. At the end of row
			// 16, y becomes 17, and row_offset 60 makes the next row 77, so the band below is
			// skipped and the flags are cleared.
			if (firstXfoundinRow != -1 && y > firstXfoundinRow + ROWAHEAD) {
				row_offset = v_len;
				firstXfoundinRow = -1;
				rowOff = v_len;
				for (int i = 0; i < X; i++) {
					xSectionUsed[i] = xLineExists[i] = false;
				}
			}

		}

		return distObja;
	}

}
