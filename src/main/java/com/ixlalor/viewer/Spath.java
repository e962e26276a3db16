/*
 * Extends android.graphics.Path so that each moveTo and lineTo is also recorded as an action in an
 * SPathObject. That object also keeps colour, line, width and height and can be turned into bytes
 * or tags. A path can also be rebuilt from a byte buffer: the actions are decoded, scaled to the
 * local view size and replayed into the underlying Path. Copy constructors duplicate both the
 * drawn geometry and the recorded actions, optionally shifting the recorded points.
 */
package com.ixlalor.viewer;

import android.graphics.Path;

import java.util.List;

public class Spath extends Path {
	
	/**
	 * Recorded actions and style, kept in step with the drawn geometry by the overridden methods.
	 */
	private SPathObject pathObj;
	
	public Spath() {
		pathObj = new SPathObject();
    }

    public Spath(Spath src) {
        super(src);
        
        // The new action list is filled with the same action objects as the source.
        pathObj = src.copyThisPath();
    }
    
    public Spath(Spath src, int offsetX, int offsetY) {
        super(src);
        
        // super(src) copies the drawn geometry unshifted; only the recorded actions receive the
        // offset.
        pathObj = src.copyThisPath(offsetX, offsetY);
    }
    
    public Spath(String tag, byte[] srcBuffer, int sizeLocalX, int sizeLocalY) {
		this(tag, srcBuffer, sizeLocalX, sizeLocalY, 0, 0);
	}
	
	public Spath(String tag, byte[] srcBuffer, int sizeLocalX, int sizeLocalY, int offsetLocalX, int offsetLocalY) {
		// Decoding comes first; drawThisPath then replays the actions through super methods, so
		// they are drawn without being recorded a second time.
		pathObj = bytesToPath(tag, srcBuffer, sizeLocalX, sizeLocalY, offsetLocalX, offsetLocalY);
		drawThisPath(offsetLocalX, offsetLocalY);
	}
	
	SPathObject bytesToPath(String tagStr, byte[] srcBuffer, int sizeLocalX, int sizeLocalY, int offsetLocalX, int offsetLocalY) {
		SPathObject path = new SPathObject();
		SPathObject newpath = path.bytesToPath(srcBuffer, sizeLocalX, sizeLocalY, offsetLocalX, offsetLocalY);
		// drawThisPath later compares these local sizes with the decoded width and height.
		newpath.sizeX = sizeLocalX;
		newpath.sizeY = sizeLocalY;
		newpath.getSpathHeader(tagStr, srcBuffer);
		
		return newpath;
	}

	public void setColor(int color) {
		pathObj.color = color;
	}

	public int getColor() {
		return pathObj.color;
	}

	public void setLine(int line) {
		pathObj.line = line;
	}

	public int getLine() {
		return pathObj.line;
	}

	public void setWidth(int width) {
		pathObj.width = width;
	}

	public int getWidth() {
		return pathObj.width;
	}

	public void setHeight(int height) {
		pathObj.height = height;
	}

	public int getHeight() {
		return pathObj.height;
	}
	
	public String getPathTag() {
		return "path[" + String.valueOf(pathObj.color) + "," + String.valueOf(pathObj.line) + "," + String.valueOf(pathObj.width) + "," + String.valueOf(pathObj.height) + "]";
	}
	
	public String getEraseTag() {
		return "erase[" + String.valueOf(pathObj.color) + "," + String.valueOf(pathObj.line) + "," + String.valueOf(pathObj.width) + "," + String.valueOf(pathObj.height) + "]";
	}
	
	public byte[] getPathBytes() {		
		return pathObj.pathToBytes();
	}
	
	@Override
    public void moveTo(float x, float y) {
		// Recording each drawn segment is what lets getPathBytes serialise what was drawn.
		pathObj.addAction(pathObj.new ActionMove(x, y));
        super.moveTo(x, y);
    }

    @Override
    public void lineTo(float x, float y) {
    	pathObj.addAction(pathObj.new ActionLine(x, y));
        super.lineTo(x, y);
    }
	
	@Override
	public void rewind() {
		super.rewind();
		// Clearing the actions in both rewind and reset keeps the record empty whenever the drawn
		// path is.
		pathObj.clearAction();
	}

	@Override
	public void reset() {
		super.reset();
		
		pathObj.clearAction();
	}

	private void drawThisPath(int offsetLocalX, int offsetLocalY) {
		float scale = 1;
		// Scale stays 1 when any of the four sizes is -1. Otherwise it fits width by height into
		// sizeX by sizeY along the limiting side: a 200 by 100 source in a 400 by 300 view gives
		// 0.5, which is not above 0.75, so scale = 400/200 = 2.
		if ((pathObj.height != -1) && (pathObj.width != -1) && (pathObj.sizeX != -1) && (pathObj.sizeY != -1)) {
			if (((float)pathObj.height / (float)pathObj.width) > ((float)pathObj.sizeY / (float)pathObj.sizeX))
				scale = (float)pathObj.sizeY / (float)pathObj.height;
			else
				scale = (float)pathObj.sizeX / (float)pathObj.width;
		}
		List<SPathObject.PathAction> list = pathObj.getActions();
		float x, y;
		for (SPathObject.PathAction p : list) {
			if (p.getType().equals(SPathObject.PathAction.PathActionType.MOVE_TO)) {
				x = p.getX();
				y = p.getY();
				super.moveTo(scale * x + offsetLocalX, scale * y + offsetLocalY);
			} else if (p.getType().equals(SPathObject.PathAction.PathActionType.LINE_TO)) {
				x = p.getX();
				y = p.getY();
				super.lineTo(scale * x + offsetLocalX, scale * y + offsetLocalY);
			}
		}
	}
	
	private SPathObject copyThisPath() {
		SPathObject path = new SPathObject();
		
		path.setColor(getColor());
		path.setLine(getLine());
		path.setHeight(getHeight());
		path.setWidth(getWidth());
		List<SPathObject.PathAction> list = pathObj.getActions();
		for (SPathObject.PathAction p : list) {
			path.addAction(p);
		}
		
		return path;
	}
	
	private SPathObject copyThisPath(int offsetLocalX, int offsetLocalY) {
		SPathObject path = new SPathObject();
		
		path.setColor(getColor());
		path.setLine(getLine());
		path.setHeight(getHeight());
		path.setWidth(getWidth());
		List<SPathObject.PathAction> list = pathObj.getActions();
		float x, y;
		// Only MOVE_TO and LINE_TO actions are re-created, each with the offset added to its
		// point.
		for (SPathObject.PathAction p : list) {
			x = p.getX();
			y = p.getY();
			if (p.getType().equals(SPathObject.PathAction.PathActionType.MOVE_TO)) {
				path.addAction(pathObj.new ActionMove(offsetLocalX + x, offsetLocalY + y));
			} else if (p.getType().equals(SPathObject.PathAction.PathActionType.LINE_TO)) {
				path.addAction(pathObj.new ActionLine(offsetLocalX + x, offsetLocalY + y));
			}
		}
		
		return path;
	}
	
	public int getActionSize() {
		return pathObj.getActionSize();
	}
	
	public Object getPathObj() {
		return pathObj;
	}
}
