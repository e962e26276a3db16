/*
 * Holds a text annotation: its position, source width and height, colour, line value and string.
 * It is built either from explicit values or by parsing a tag, and getTextTag writes it back as a
 * tag. Parsing rescales the position from the source size to the local size, while explicit
 * construction leaves sizeX and sizeY at -1.
 */
package com.ixlalor.viewer;

import android.content.Context;

class Stext {

	Context ctx;
	int line = 3;
	int color = 0xffff0000;
	int width = -1;
	int height = -1;
	String text;
	int sizeX = -1;
	int sizeY = -1;
	float x;
	float y;

	public Stext(Context context, float px, float py,
			int lwidth, int lheight, int col, int lin, String tx) {
		ctx = context;
		x = px;
		y = py;
		text = tx;
		color = col;
		line = lin;
		width = lwidth;
		height = lheight;
	}
	
	// Parses a tag of the form text[x,y,width,height,color,line,text]
	public Stext(Context context, String textTag, int localSizeX, int localSizeY) {
		ctx = context;
		int posvalue;
		int posnext;
		x = 0;
		y = 0;
		text = null;
		sizeX = localSizeX;
		sizeY = localSizeY;
		// A missing marker or separator returns early, keeping the fields parsed so far and the
		// defaults for the rest; text then stays null and x and y are not scaled.
		posvalue = textTag.indexOf("text");
		if (posvalue < 0)
			return;
		posvalue = textTag.indexOf('[');
		if (posvalue < 0)
			return;
		// When no comma follows, indexOf gives -1, which makes posnext equal posvalue and fails
		// the check below; each field is the text between two consecutive separators.
		posnext = posvalue + 1 + textTag.substring(posvalue + 1).indexOf(',');
		if (posnext < posvalue + 1)
			return;
		// A non-numeric field makes valueOf throw NumberFormatException.
		x = Float.valueOf(textTag.substring(posvalue + 1, posnext));
		posvalue = posnext;
		posnext = posvalue + 1 + textTag.substring(posvalue + 1).indexOf(',');
		if (posnext < posvalue + 1)
			return;
		y = Float.valueOf(textTag.substring(posvalue + 1, posnext));
		posvalue = posnext;
		posnext = posvalue + 1 + textTag.substring(posvalue + 1).indexOf(',');
		if (posnext < posvalue + 1)
			return;
		width = Integer.valueOf(textTag.substring(posvalue + 1, posnext));
		posvalue = posnext;
		posnext = posvalue + 1 + textTag.substring(posvalue + 1).indexOf(',');
		if (posnext < posvalue + 1)
			return;
		height = Integer.valueOf(textTag.substring(posvalue + 1, posnext));
		posvalue = posnext;
		posnext = posvalue + 1 + textTag.substring(posvalue + 1).indexOf(',');
		if (posnext < posvalue + 1)
			return;
		color = Integer.valueOf(textTag.substring(posvalue + 1, posnext));
		posvalue = posnext;
		posnext = posvalue + 1 + textTag.substring(posvalue + 1).indexOf(',');
		if (posnext < posvalue + 1)
			return;
		line = Integer.valueOf(textTag.substring(posvalue + 1, posnext));
		posvalue = posnext;
		posnext = posvalue + 1 + textTag.substring(posvalue + 1).indexOf(']');
		if (posnext < posvalue + 1)
			return;
		// The text runs to the first ']' after the line field, so it may contain commas, but a ']'
		// ends it.
		text = textTag.substring(posvalue + 1, posnext);
		float scale;
		// The scale fits the source into the local size along the limiting side: a 200 by 100
		// source in a 400 by 300 view gives 0.5, which is not above 0.75, so scale is 2 and x = 10
		// becomes 20.
		if ((((float) height) / ((float) width)) > ((float) sizeY / (float) sizeX))
			scale = ((float) sizeY / (float) height);
		else
			scale = ((float) sizeX / (float) width);
		x *= scale;
		y *= scale;
	}

	public String getTextTag() {
		return "text[" 
				+ String.valueOf(x) + "," 
				+ String.valueOf(y) + "," 
				+ String.valueOf(width) + ","
				+ String.valueOf(height) + "," 
				+ String.valueOf(color) + "," 
				+ String.valueOf(line) + "," 
				+ text + "]";
	}

	public String getText() {
		return text;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}

	public void setLine(int line) {
		this.line = line;
	}

	public int getLine() {
		return line;
	}

}
