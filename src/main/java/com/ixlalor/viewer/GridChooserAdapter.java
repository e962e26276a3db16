/*
 * Feeds a grid with one cell per DBAdapter.Item, showing a cover image, the shop name and an
 * author line. The list can be swapped in place: clear drops it, add lazily recreates it, and
 * getCount treats a null list as empty, so the grid shows nothing between the two. getView reuses
 * recycled cells through a ViewHolder tag. It looks up a cover.jpg under the metadata folder named
 * after the item's file name without its extension, and falls back to a bundled drawable.
 */
package com.ixlalor.viewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlalor.viewers.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GridChooserAdapter extends BaseAdapter implements constants{

    Context mContext;
    List<DBAdapter.Item> items;
    
    public GridChooserAdapter(Context mContext, List<DBAdapter.Item> items) {

        this.mContext = mContext;
        this.items = items;

    }

    /**
     * Drops the reference rather than emptying the list, so a list handed to the constructor is
     * left as it was; the next add starts a fresh ArrayList.
     */
    public void clear() {
    	this.items = null;
    }
    
    /**
     * Null items are ignored. After clear, the first add creates a new list; otherwise it appends
     * to whatever list the constructor received, which must accept add.
     */
    public void add(DBAdapter.Item item) {
    	if(item == null)
    		return;
    	if(items == null)
    		items = new ArrayList<DBAdapter.Item>();
    	items.add(item);
    }
    
    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id shifts when items before it change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are inflated once and then recycled; the holder tag caches the three child lookups
        // so reused cells skip findViewById.
        if (convertView == null) {

        	convertView = LayoutInflater.from(mContext).inflate(
					R.layout.grid_item, null);

            holder = new ViewHolder();
            holder.bookName = (TextView) convertView.findViewById(R.id.book_name);
            holder.bookCover = (ImageView) convertView.findViewById(R.id.cover);
            holder.author=(TextView)convertView.findViewById(R.id.author_name);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        DBAdapter.Item item = (DBAdapter.Item) getItem(position);

        String name = item.getShopname();
        String last = item.getLastname();
        String first = item.getFirstname();
        String book=null;
        String spath=item.getPath();
        File f=new File(spath);
        if(f!=null){
        	String s=f.getName();
        	// Only the last extension is stripped: a file named novel.v2.pdf maps to folder
        	// novel.v2. A name with no dot leaves book null, so no cover lookup happens and the
        	// default image is shown.
        	int dotIndex=s.lastIndexOf('.');
        	if(dotIndex>=0){
        		book=s.substring(0,dotIndex);
        	}
        }
        Bitmap cover=null;
        if(book!=null){
        	// The cover is read from <meta path>/<book>/cover.jpg, and the existence check avoids
        	// decoding a file that is not there.
        	String cover_page=Util.getMetaPath()+File.separator+book+File.separator+"cover.jpg";
        	File f1=new File(cover_page);
        	if(f1.exists()){
        		cover=Util.decodeBitmapFromFile(cover_page);
        	}
        	
        }
        	
            if(cover == null) {
	        	holder.bookCover.setImageResource(R.drawable.class200);
            }else{
            	int x=cover.getWidth();
            	int y=cover.getHeight();
            	int max_x = (int) Util.convertDpToPixel(120, mContext);
            	int max_y = (int) Util.convertDpToPixel(120, mContext);
            	// Covers larger than 120dp in either dimension get a fixed, centred 120dp square
            	// box; if that is 240 px, a 300x400 px bitmap is fitted into 240x240. Smaller
            	// covers keep whatever layout params the recycled view already had.
            	if(x > max_x || y>max_y){
                	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(max_x,max_y);
                	params.addRule(RelativeLayout.CENTER_IN_PARENT);

                	holder.bookCover.setLayoutParams(params);
            	}
            	holder.bookCover.setImageBitmap(cover);
            
            }
        
        if (!TextUtils.isEmpty(name)) {
            holder.bookName.setText(name);
        } else {
            // Empty names still set text, so a recycled cell never keeps the previous item's name.
            holder.bookName.setText(" ");
        }
        
        // The author reads as the last name plus the first initial: last "Lin" and first "Mei"
        // give "Lin, M". With no last name, the first name is ignored and a blank is shown.
        if (!TextUtils.isEmpty(last)) {
        	String author = last;
        	if (!TextUtils.isEmpty(first)) 
        		author += ", " + first.substring(0, 1);
            holder.author.setText(author);
        } else {
            holder.author.setText(" ");
        }
        
        return convertView;
    }

    /**
     * Cached child views of one grid cell, stored as that cell's tag.
     */
    private class ViewHolder {
        public TextView bookName;
        public ImageView bookCover;
        public TextView  author;
    }
}
