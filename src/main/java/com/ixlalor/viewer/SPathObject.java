/*
 * Holds a drawn path as an ordered list of move and line actions plus stroke color, line width and
 * canvas size, and converts it to and from JSON bytes. pathToBytes groups the actions into
 * strokes, each opened by a MOVE_TO, as {"paths":[{"path":[{"x":..,"y":..},...]},...]}, and
 * bytesToPath reads that shape back, turning the first point of each stroke into an ActionMove and
 * the rest into ActionLine. getPathTag and getEraseTag render the style fields into the bracketed
 * header text that getSpathHeader parses back into color, line, width and height.
 */
package com.ixlalor.viewer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class SPathObject {
	private static final long serialVersionUID = -4599375594153921266L;
	/**
	 * getActions hands out a copy, so changes to the returned list never reach this one; only
	 * addAction and clearAction edit it.
	 */
	private ArrayList<PathAction> actions = new ArrayList<PathAction>();
	int color = 0xff0000;
	int line = 3;
	int width = -1;
	int height = -1;
	int sizeX = -1;
	int sizeY = -1;

	// parses a header of the form "tag[color,line,width,height]"
	void getSpathHeader(String str, byte[] ba) {
		if (str == null)
			return;
		int begin = 0;
		int end = 0;
		end = begin + str.substring(begin).indexOf('[');
		if (end < begin)
			return;
		begin = end + 1;
		end = begin + str.substring(begin).indexOf(',');
		if (end < begin)
			return;
		color = Integer.valueOf(str.substring(begin, end));
		begin = end + 1;
		end = begin + str.substring(begin).indexOf(',');
		if (end < begin)
			return;
		line = Integer.valueOf(str.substring(begin, end));
		begin = end + 1;
		end = begin + str.substring(begin).indexOf(',');
		if (end < begin)
			return;
		width = Integer.valueOf(str.substring(begin, end));
		begin = end + 1;
		end = begin + str.substring(begin).indexOf(']');
		if (end < begin)
			return;
		height = Integer.valueOf(str.substring(begin, end));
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
	public void setWidth(int width) {
		this.width = width;
	}
    public int getWidth() {
    	return width;
    }
    public void setHeight(int height) {
    	this.height = height;
    }
    public int getHeight() {
    	return height;
    }
    
    /**
     * Writes the layout getSpathHeader reads; the defaults give "path[16711680,3,-1,-1]" since
     * 0xff0000 is 16711680.
     */
    public String getPathTag() {
    	StringBuilder builder = new StringBuilder();
    	builder.append("path[");
    	builder.append(String.valueOf(color)).append(",");
    	builder.append(String.valueOf(line)).append(",");
    	builder.append(String.valueOf(width)).append(",");
    	builder.append(String.valueOf(height)).append("]");
    	return builder.toString();
    }
    
    /**
     * Same fields under the "erase" tag; getSpathHeader accepts it too because it only looks for
     * the first '['.
     */
    public String getEraseTag() {
    	StringBuilder builder = new StringBuilder();
    	builder.append("erase[");
    	builder.append(String.valueOf(color)).append(",");
    	builder.append(String.valueOf(line)).append(",");
    	builder.append(String.valueOf(width)).append(",");
    	builder.append(String.valueOf(height)).append("]");
    	return builder.toString();
    }
    
    public byte[] getPathBytes() {
    	return pathToBytes();
    }
	
	byte[] pathToBytes() {
		JSONObject obj = new JSONObject();
		JSONArray paths = new JSONArray();
		obj.put("paths", paths);
		JSONObject currentPath = null;
		JSONArray path = null;
		for(PathAction p : getActions()) {
			// A MOVE_TO closes the open stroke and starts a new one.
			if(p.getType().equals(PathAction.PathActionType.MOVE_TO)) {
				if(currentPath != null) {
					paths.add(currentPath);
				}
				currentPath = new JSONObject();
				path = new JSONArray();
				currentPath.put("path", path);
				JSONObject point = generatePoint(p);			
				path.add(point);
			} else if(p.getType().equals(PathAction.PathActionType.LINE_TO)) {
				// The assert runs only with assertions enabled; otherwise the path null check
				// drops LINE_TO points that come before any MOVE_TO.
				assert( currentPath != null );
				JSONObject point = generatePoint(p);
				if(path != null)
				  path.add(point);
			}
		}
		// Adds the last stroke, which no later MOVE_TO closed.
		if(currentPath != null) {
			paths.add(currentPath);
		}
		obj.toJSONString();
		// getBytes uses the platform default charset, the same one new String(ba) uses in
		// bytesToPath.
		return obj.toJSONString().getBytes();
	}
	
	/**
	 * Returns a new object instead of filling this one, and sets only its actions, so its style
	 * fields keep their defaults. Input without a "paths" array of objects fails with a
	 * NullPointerException or ClassCastException.
	 */
	SPathObject bytesToPath(byte[] ba, final int sizeX, final int sizeY, final int offsetX, final int offsetY) {
		SPathObject pobj = new SPathObject();
		String jsonPath = new String(ba);
		Object obj = JSONValue.parse(jsonPath);
		JSONObject jobj = (JSONObject)obj;
		JSONArray array = (JSONArray)jobj.get("paths");
		for(int i = 0; i < array.size(); i++) {
		   JSONArray array2 = (JSONArray)((JSONObject)array.get(i)).get("path");	
		   for(int j = 0; j < array2.size(); j++) {
		       JSONObject object2 = (JSONObject)array2.get(j);
		       
		       if(j == 0) {
		    	   // Values go through toString so both integer and decimal JSON numbers parse
		    	   // into floats.
		    	   float x = Float.parseFloat(object2.get("x").toString());
		    	   float y = Float.parseFloat(object2.get("y").toString());
		    	   pobj.actions.add(new ActionMove(x, y));
		       }
		       else if(j > 0) {
		    	   float x = Float.parseFloat(object2.get("x").toString());
		    	   float y = Float.parseFloat(object2.get("y").toString());
        	       pobj.actions.add(new ActionLine(x, y));
		       }
		   }			
		}
		return pobj;
	}
	
	private JSONObject generatePoint(PathAction p) {
		JSONObject jsaObject = new JSONObject();
		jsaObject.put("x", p.getX());
		jsaObject.put("y", p.getY());
		return jsaObject;
	}
	
	public void addAction(PathAction action) {
		actions.add(action);
	}
	
	public void clearAction() {
		actions.clear();
	}
	
	public List<PathAction> getActions() {
		return new ArrayList<PathAction>(actions);
	}
	
	public int getActionSize() {
		return actions.size();
	}
	
	/**
	 * Non-static inner class, so each instance needs an enclosing SPathObject to be created.
	 */
	class ActionMove implements PathAction, Serializable {

		private static final long serialVersionUID = -7198142191254133295L;
		private float x;
		private float y;
		
		public ActionMove(float x, float y) {
			this.x = x;
			this.y = y;
		}
		
		@Override
		public PathActionType getType() {
			return PathActionType.MOVE_TO;
		}

		@Override
		public float getX() {
			return this.x;
		}

		@Override
		public float getY() {
			return this.y;
		}
		
	}
    
	class ActionLine implements PathAction, Serializable {

		private static final long serialVersionUID = 8307137961494172589L;
		private float x;
		private float y;
		
		public ActionLine(float x, float y) {
			this.x = x;
			this.y = y;
		}
		
		@Override
		public PathActionType getType() {
			return PathActionType.LINE_TO;
		}
		
		@Override
		public float getX() {
			return this.x;
		}

		@Override
		public float getY() {
			return this.y;
		}
		
	}
	
	/**
	 * getType tells pathToBytes whether a point opens a new stroke or extends the current one.
	 */
	public interface PathAction {
		public enum PathActionType {
			LINE_TO,
			MOVE_TO
		};
		
		PathActionType getType();
		float getX();
		float getY();
	}
}
