/*
 * Keeps a list of placed icons and returns the first one whose bounds, widened by 30 units on
 * every side, contain a given point. Only icons drawn with one of two drawables are kept.
 */
package com.ixlalor.viewer;

import com.ixlalor.viewers.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class IconTracker{
	File iconPos;
	DrawView drawView = null;
	List<Sicon> cordinates = null;
	int pageno ;
	
	public IconTracker(int p, DrawView v) {
		drawView = v;
		pageno = p;
		cordinates = getCordinates(new File("I_" + pageno));
	}
	
	
	public IconTracker(DrawView v) {
		drawView = v;
		cordinates = new ArrayList<Sicon>();
	}
	
	public Sicon matchIcon(float x,float y){
		
		
		Iterator<Sicon> it = cordinates.iterator();
		while (it.hasNext()){
			Sicon s = (Sicon)it.next();
			// Example: for an icon spanning x 100 to 140, x = 75 matches because it is above 70,
			// but x = 65 does not. The first match in insertion order wins.
			if (x < s.x2 + 30 && x >s.x - 30 ){
				if (y<s.y2+30 && y > s.y - 30) {
					return s;
				}
					
			}
		}
		return null;
	}
	
	public void add(Sicon i){
		
		// Icons with any other drawable id are dropped silently, so matchIcon can never return
		// them.
		if (isMovable(i.getIconID())){	
			cordinates.add(i);
			}
	}
	public void del(Sicon i){

			cordinates.remove(i);
	
	}
	
	
	private void cleanUp(){
		
	}
	
	public void saveCordinates(File file) {
		
	}	

	private List<Sicon> getCordinates(File file) {
		List<Sicon> cord = new ArrayList<Sicon>();
		
		return cord;
		
	}
	
	private boolean isMovable(int icon){
		return (icon==R.drawable.dot_yellow_20 || icon == R.drawable.a_i);
	}
}
