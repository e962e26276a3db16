/*
 * Holds an icon placed in a rectangle, given either by corner coordinates and a resource id or by
 * parsing an encoded tag. The parsing constructor reads the tag's seven fields, scales the
 * coordinates to fit a target size, and decodes any Base64 payload into bytes. getIconTag writes
 * the rectangle, size and id back in the same tag layout without a payload, and getIconBytes
 * returns either a resource bitmap's parcel bytes or the stored bytes.
 */
package com.ixlalor.viewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.util.Base64;

import com.ixlalor.viewers.R;

/**
 * Signature icon handling
 * 
 */
class Sicon {
	/**
	 * The two coordinate constructors keep x <= x2 and y <= y2; the parsing constructor keeps the
	 * corners as given and scales them.
	 */
	float x, y, x2, y2;
	int rid;
	byte[] bytes;
	Context ctx;
    /**
     * -1 marks a size that was not supplied.
     */
    int width = -1, height = -1, sizeX = -1, sizeY = -1;

	/**
	 * Icon placed in the given rectangle; the corners are normalized.
	 * 
	 * @param x
	 *            x of one corner
	 * @param y
	 *            y of one corner
	 * @param x2
	 *            x of the opposite corner
	 * @param y2
	 *            y of the opposite corner
	 */
	public Sicon(Context ctx, float x, float y, float x2, float y2, int rid) {
		this.ctx = ctx;
		// Corners are swapped as needed, e.g. (10,5) and (2,8) become x=2, x2=10, y=5, y2=8.
		if (x > x2) {
			this.x = x2;
			this.x2 = x;
		} else {
			this.x = x;
			this.x2 = x2;
		}

		if (y > y2) {
			this.y = y2;
			this.y2 = y;
		} else {
			this.y = y;
			this.y2 = y2;
		}

		this.rid = rid;
		this.bytes = null;
	}
	
	public Sicon(Context ctx, float x, float y, float x2, float y2, int width, int height, int rid) {
		this.ctx = ctx;
		if (x > x2) {
			this.x = x2;
			this.x2 = x;
		} else {
			this.x = x;
			this.x2 = x2;
		}

		if (y > y2) {
			this.y = y2;
			this.y2 = y;
		} else {
			this.y = y;
			this.y2 = y2;
		}

		this.rid = rid;
		this.bytes = null;
		this.width = width;
		this.height = height;
	}

	/**
	 * Icon parsed from an encoded icon tag, scaled to the given size
	 */
	public Sicon(Context ctx, String annotag, int sizeX, int sizeY) {
		this.ctx = ctx;
		this.x = 0;
		this.y = 0;
		this.x2 = 0;
		this.y2 = 0;
		this.rid = 0;
        this.sizeX = sizeX;
        this.sizeY = sizeY;

		// Expected layout is icon[x,y,x2,y2,width,height,rid], optionally followed by ##!! and
		// Base64 data; each missing separator returns early and leaves later fields at 0 or -1
		// with no bytes.
		int len = annotag.length();
		int pos = annotag.indexOf("icon");
		if (pos < 0) {
			return;
		}
		// '[' is searched from the start of the string, not after "icon".
		pos = annotag.indexOf('[');
		if (pos < 0) {
			return;
		}
		// indexOf returns -1 when no comma follows, which makes end equal pos and fails the check
		// below.
		int end = pos + 1 + annotag.substring(pos + 1).indexOf(',');
		if (end < pos + 1) {
			return;
		}
		this.x = Float.valueOf(annotag.substring(pos + 1, end));
		pos = end;
		end = pos + 1 + annotag.substring(pos + 1).indexOf(',');
		if (end < pos + 1) {
			return;
		}
		this.y = Float.valueOf(annotag.substring(pos + 1, end));
		pos = end;
		end = pos + 1 + annotag.substring(pos + 1).indexOf(',');
		if (end < pos + 1) {
			return;
		}
		this.x2 = Float.valueOf(annotag.substring(pos + 1, end));
		pos = end;
		end = pos + 1 + annotag.substring(pos + 1).indexOf(',');
		if (end < pos + 1) {
			return;
		}
		this.y2 = Float.valueOf(annotag.substring(pos + 1, end));
		pos = end;
		end = pos + 1 + annotag.substring(pos + 1).indexOf(',');
		if (end < pos + 1) {
			return;
		}
        this.width = Integer.valueOf(annotag.substring(pos + 1, end));
        pos = end;
        end = pos + 1 + annotag.substring(pos + 1).indexOf(',');
        if (end < pos + 1) {
            return;
        }
        this.height = Integer.valueOf(annotag.substring(pos + 1, end));
        pos = end;
		end = pos + 1 + annotag.substring(pos + 1).indexOf(']');
		if (end < pos + 1) {
			return;
		}
		this.rid = Integer.valueOf(annotag.substring(pos + 1, end));
		pos = end;
		this.bytes = null;
        
        float scale;
        
        // Fits the icon to the target box by its tighter side, e.g. width 200 and height 100 into
        // 400 by 400 gives 0.5, which is not above 1, so scale = 400/200 = 2 and all corners
        // double.
        if ((float) this.height / this.width > (float) this.sizeY / this.sizeX)
            scale = (float) this.sizeY / this.height;
        else
            scale = (float) this.sizeX / this.width;
        
        this.x *= scale;
        this.y *= scale;
        this.x2 *= scale;
        this.y2 *= scale;
        
        // Any text after the ##!! marker that follows ']' is decoded as Base64 into bytes.
        end = pos + annotag.substring(pos).indexOf("##!!");
        pos = end;
        if (pos + 4 < len) {
        	String base64 = annotag.substring(pos + 4);
        	this.bytes = Base64.decode(base64, Base64.DEFAULT);
        }
	}

	public int getIconID() {
		return rid;
	}

	public void setIconID(int icon_id) {
		rid = icon_id;
	}

	/**
	 * Resource icons other than R.drawable.signature are decoded and returned as marshalled Parcel
	 * bytes; otherwise the stored bytes are returned, which may be null.
	 */
	public byte[] getIconBytes() {
		byte[] out = bytes;
		if (rid > 0 && rid != R.drawable.signature) {
			Bitmap bitmap = BitmapFactory.decodeResource(ctx.getResources(), this.rid); 
			
			Parcel parcel = Parcel.obtain();
			bitmap.writeToParcel(parcel, 0);
		    out = parcel.marshall();
		    parcel.recycle();
		}
		return out;
	}

	/**
	 * E.g. corners (2,5) and (10,8), no size and id 7 give "icon[2.0,5.0,10.0,8.0,-1,-1,7]".
	 */
	public String getIconTag() {
		return "icon[" + String.valueOf(x) + "," + String.valueOf(y) + ","
				+ String.valueOf(x2) + "," + String.valueOf(y2) + "," + String.valueOf(width) + "," 
				+ String.valueOf(height) + "," + String.valueOf(rid) + "]";
	}
}
