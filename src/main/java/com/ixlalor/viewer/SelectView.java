/*
 * Image view that shows a background bitmap and, while editing is on, lets the user drag out a
 * crop rectangle with two fingers. onTouchEvent records pointer positions in endPoints, spans a
 * rectangle between the first two, and showMarker rebuilds the shared path as that rectangle's
 * outline for onDraw to stroke. On ACTION_UP the rectangle is stored through setCropRegion as a
 * pixel origin plus width and height in percent of the view, and the onInsert callback is posted.
 * The prepare overloads set the background and edit flag, and the static helpers decode a file
 * into a downsampled bitmap.
 */
package com.ixlalor.viewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class SelectView extends ImageView {
	private List<PointF> points = new ArrayList<PointF>();
	/**
	 * Slot i holds the latest position of pointer index i; slots 1 to 4 are cleared on each
	 * ACTION_DOWN, slot 0 is only overwritten.
	 */
	private Point[] endPoints = new Point[5];
	private Spath path = new Spath();
	private Paint paint = new Paint();
	private Paint clearPaint = new Paint();
	private Paint cursorPaint = null;
	private File annotationFile = null;
    private int lineColor = Color.BLUE;
    private int localLineColor = lineColor;
    private int lineSize = 5;
    private int localLineSize = lineSize;
	private boolean textFlag = false;
	private int iconID = -1;
	private boolean editFlag = false;
	private Bitmap iconBM = null;
	private Context ctx;
	private Handler updateHandler = new Handler();
	private Runnable onInsert;
	private boolean viewSaved = false;
	final float icon_offset_X = -24f;
	final float icon_offset_Y = -36f;
	private float aspectRatio = 1f;
	/**
	 * Added to the rectangle before it is outlined; X stays 0 and Y is set by setPageAspectRatio.
	 */
	private float marker_offset_X = 0f;
	private float marker_offset_Y = 0f;
	private RectF rectF = new RectF();

    Vibrator vibrator = null;
	Rect cropRect = new Rect();
	private int cropX = 0;
	private int cropY = 0;
	/**
	 * Crop size in percent of the view's width and height; 100 means the full view.
	 */
	private int cropRelWidth = 100;
	private int cropRelHeight = 100;
	private SoundManager soundManager;
	
	public SelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ctx = context;
       	paint.setColor(lineColor);
       	paint.setAlpha(128);
       	paint.setAntiAlias(true);
       	paint.setStrokeWidth(lineSize);
       	paint.setStyle(Paint.Style.STROKE);
       	paint.setStrokeJoin(Paint.Join.ROUND);
       	soundManager = new SoundManager(context);
        vibrator = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
	}
	
	/**
	 * The paint is reset from lineColor and lineSize on every draw, so setDrawColor and
	 * setDrawLine apply at the next redraw; the path is rewound afterwards, so the outline lasts
	 * until showMarker rebuilds it.
	 */
	public void onDraw(Canvas canvas) {
		if(!path.isEmpty()) {
           paint.setColor(lineColor);
           paint.setAlpha(128);
           paint.setAntiAlias(true);
           paint.setStrokeWidth(lineSize);
	       canvas.drawPath(path, paint);
	       path.rewind();
		}
	}
	
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret = false;
		if(!editFlag) return ret;
		
        int index = event.getActionIndex();
        // Only pointer indices 0 to 4 have a slot; events for higher indices are not consumed.
        if(index <= 4)
        	ret = true;
        else {
        	return ret;
        }
        // Storing the point before the switch is what fills the second slot: ACTION_POINTER_DOWN
        // reaches the default case and returns false, but its position is already kept.
        if(endPoints[index] == null) {
        	endPoints[index] = new Point((int)event.getX(index), (int)event.getY(index));
        } else {
        	endPoints[index].x = (int)event.getX(index);
        	endPoints[index].y = (int)event.getY(index);
        }
		switch(event.getActionMasked()) {
		   case MotionEvent.ACTION_DOWN:
			   // A new gesture starts without the points or rectangle of the previous one.
			   for(int i = 1; i < endPoints.length; i++) endPoints[i] = null;
			   cropRect.setEmpty();
			   break;
		   case MotionEvent.ACTION_POINTER_UP:
		       break;
		   case MotionEvent.ACTION_MOVE:
			   int pointerCount = event.getPointerCount();
			   // Events with more than four pointers are not handled.
			   if(pointerCount > 4) return false;
			   for(int i = 0; i < pointerCount; i++) {
				   endPoints[i].x = (int)event.getX(i);
				   endPoints[i].y = (int)event.getY(i);
			   }
			   break;
		   case MotionEvent.ACTION_UP:
			   // A rectangle with no area, as after a one-finger tap, leaves the previous crop
			   // values as they were; the callback runs later on the handler's thread.
			   setCropRegion(cropRect);
               updateHandler.post(onInsert);
               return true;
		   default:
			   return false;
		}
		
		// the first two pointers span the crop rectangle
		if(endPoints[1] != null) {
		  // Orders the corners whichever finger is where: fingers at (300,50) and (100,200) give
		  // left 100, top 50, right 300, bottom 200.
		  if(endPoints[0].x < endPoints[1].x) {
			  cropRect.left = endPoints[0].x;
			  cropRect.right = endPoints[1].x;
		  }  else {
			  cropRect.left = endPoints[1].x;
			  cropRect.right = endPoints[0].x;
		  }
		  if(endPoints[0].y < endPoints[1].y) {
			  cropRect.top = endPoints[0].y;
			  cropRect.bottom = endPoints[1].y;
		  } else {
			  cropRect.top = endPoints[1].y;
			  cropRect.bottom = endPoints[0].y;
		  }
		  showMarker(cropRect);
		}
		
		return ret;
	}
	
	/**
	 * Example: a 200x150 rectangle at (40,60) in a 400x300 view gives cropX 40, cropY 60, width 50
	 * and height 50 percent; integer division rounds down. A null rect resets to the full view.
	 */
	private void setCropRegion(Rect rect) {
		if(rect == null) {
			cropX = 0;
			cropY = 0;
			cropRelWidth = 100;
			cropRelHeight = 100;
			return;
		}
		int width = rect.right - rect.left;
		int height = rect.bottom - rect.top;
		if(width <= 0 || height <= 0) return;
		cropX = rect.left;
		cropY = rect.top;
		cropRelWidth = (width * 100) / getWidth();
		cropRelHeight = (height * 100) / getHeight();
	}
	
	public int getCropX() {
		return cropX;
	}
	
	public int getCropY() {
		return cropY;
	}
	
	public int getCropRelWidth() {
		return cropRelWidth;
	}
	
	public int getCropRelHeight() {
		return cropRelHeight;
	}
	
	/**
	 * Stamps the current style and view size onto the shared path; onDraw rewinds this same
	 * instance after each draw.
	 */
	public Spath getPath() {
		path.setColor(lineColor);
		path.setLine(lineSize);
		path.setWidth(getWidth());
		path.setHeight(getHeight());
		return path;
	}
	
	public void resetDrawPath() {
		path.rewind();
	}
	
	public boolean isDrawPathEmpty() {
		return path.isEmpty();
	}
	
	public void resetTextBuf() {
		iconID = -1;
	}
	
	public void eraseView(Canvas canvas, int width, int height) {
		Paint clearPaint = new Paint();
		// CLEAR mode makes the covered pixels transparent instead of painting over them.
		clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		canvas.drawRect(0f, 0f, (float)width, (float)height, clearPaint);
	}
	
	/**
	 * The first decode with inJustDecodeBounds reads only the image size, which sets the sample
	 * size; the second decodes pixels. An OutOfMemoryError or other exception yields null.
	 */
	public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inJustDecodeBounds = true;
	    BitmapFactory.decodeFile(path, options);
	    
	    options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
	    
	    options.inJustDecodeBounds = false;
	    Bitmap bm = null;
	    try {
	    	bm = BitmapFactory.decodeFile(path, options);
	    } catch(OutOfMemoryError e) {
	    	
	    } catch(Exception e) {
	    	Log.e("DrawActivity", e.getLocalizedMessage());
	    }
	    return bm;
	}
	
	/**
	 * Example: a 4000x3000 image for a 1000x1000 target gives ratios 4 (width) and 3 (height); the
	 * smaller, 3, is used, giving about 1333x1000. Images within bounds get 1.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
       final int height = options.outHeight;
       final int width = options.outWidth;
       int inSampleSize = 1;
       
       if(height > reqHeight || width > reqWidth) {
    	   final int halfHeight = Math.round((float)height / (float)reqHeight);
    	   final int halfWidth = Math.round((float)width / (float)reqWidth);
    	   inSampleSize = halfHeight < halfWidth ? halfHeight : halfWidth;
       }
       
       return inSampleSize;
	}
	
	/**
	 * Decodes at full size; the file is kept so getBitmap can decode it again. The edit flag is
	 * set even when no file is given.
	 */
	public void prepare(File annofile, boolean edit) {
		if(annofile != null) {
			Bitmap bm = BitmapFactory.decodeFile(annofile.getPath());
			if(bm != null) {
			  setBackgroundDrawable(new BitmapDrawable(bm));
			} else {
			  setBackgroundDrawable(new BitmapDrawable(bm));
			}
		}
		annotationFile = annofile;
		editFlag = edit;
	}
	
	/**
	 * Does not touch annotationFile, so getBitmap keeps using a file from an earlier prepare.
	 */
	public void prepare(InputStream is, boolean edit) {
		if(is != null) {
			Bitmap bm = BitmapFactory.decodeStream(is);
			if(bm != null) {
			  setBackgroundDrawable(new BitmapDrawable(bm));
			} else {
			  setBackgroundDrawable(new BitmapDrawable(bm));
			}
		}

		editFlag = edit;
	}
	
	public void prepare(Bitmap bm, boolean edit) {
		setBackgroundDrawable(new BitmapDrawable(bm));
		editFlag = edit;
	}
	
	public Bitmap getBitmap() {
		Bitmap bm = null;
		if(annotationFile != null)
		   bm = BitmapFactory.decodeFile(annotationFile.getPath());
		return bm;
	}
	
	public void setDrawColor(int color) {
        localLineColor = color;
        lineColor = color;
	}
	
	public void setDrawLine(int line) {
		localLineSize = line;
		lineSize = line;
	}
	
	/**
	 * Returns the previous flag so callers can restore it.
	 */
	public boolean setTextFlag(boolean flag) {
		boolean old = textFlag;
		textFlag = flag;
		return old;
	}
	
	public void insertText(String txt) {
		invalidate();
	}
	
	public void insertIcon(long icon_id) {
		iconID = (int)icon_id;
		// The id is used as a drawable resource id; iconBM is null if it can't be decoded.
		iconBM = BitmapFactory.decodeResource(ctx.getResources(), iconID);
		invalidate();
	}
	
	public float getPageAspectRatio() {
		return aspectRatio;
	}
	
	public void setPageAspectRatio(float r) {
		aspectRatio = r;
		// Later showMarker calls shift the outline down by this offset.
		marker_offset_Y = Util.getYoffsetPixel(64f, aspectRatio, ctx);
	}
	
	public void showMarker(Rect rect) {
		int h_off = (int)marker_offset_X;
		int v_off = (int)marker_offset_Y;
		int left = rect.left + h_off;
        int right = rect.right + h_off;
        int top = rect.top + v_off;
        int bottom = rect.bottom + v_off;

        // Rewinding first keeps a single rectangle in the path; the last lineTo returns to the
        // start to close it.
        path.rewind();
        path.moveTo(left, top);
       	path.lineTo(right, top);
       	path.lineTo(right, bottom);
       	path.lineTo(left, bottom);
       	path.lineTo(left, top);
		invalidate();
	}
	
	public void setCallback(Runnable insert) {
		onInsert = insert;
	}
	
	public boolean saved() {
		return viewSaved;
	}
	
	public void setSaved(boolean is) {
		viewSaved = is;
	}
	
	private void showCursor(boolean is) {
		if(is) {
			cursorPaint = new Paint(paint);
			cursorPaint.setColor(Color.BLACK);
			cursorPaint.setStrokeWidth(1f);
		}
		else {
			cursorPaint = null;
		}
	}
	
	public int getLineColor() {
		// setDrawColor sets this and lineColor together, so the two stay equal.
		return localLineColor;
	}
	
	public int getLineSize() {
		return localLineSize;
	}
	
	public void setEditFlag(boolean isEditing) {
		editFlag = isEditing;
	}
	
	public void resetCropParam() {
		// Same values as setCropRegion(null): the full view from the origin.
		cropX = 0;
		cropY = 0;
		cropRelWidth = 100;
		cropRelHeight = 100;
	}
}
