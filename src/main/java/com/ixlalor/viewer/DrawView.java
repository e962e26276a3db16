package com.ixlalor.viewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Finger drawing over a page: the full view of which SelectView is a trimmed copy. What is drawn
 * lives in a layer bitmap; the owner saves the view's drawing cache as the page's annotation PNG
 * and hands it back through prepare(File, boolean). Strokes, icons and text received from other
 * whiteboards are drawn into the same layer.
 */
public class DrawView extends ImageView {

	public static class Point {
		public float x, y;
	}

	private Point endPoint = new Point();
	private Point endPoint2 = new Point();
	private Spath path = new Spath();
	private Spath eraseIconPath = new Spath();
	/**
	 * Strokes drawn since the last resetDrawPath, so that erasePrevious can take back the last.
	 */
	private List<Spath> strokes = new ArrayList<Spath>();
	private Paint paint = new Paint();
	private Paint clearPaint = new Paint();
	private int lineColor = Color.BLUE;
	private int lineSize = 5;
	private boolean textFlag = false;
	private boolean eraseMode = false;
	private int iconID = -1;
	private boolean editFlag = false;
	private Context ctx;
	private Handler updateHandler = new Handler();
	private Runnable onInsert;
	private DrawFragment.IconSelectionListener iconListener;
	private boolean viewSaved = false;
	final float icon_offset_X = -24f;
	final float icon_offset_Y = -36f;
	private float lastX, lastY;
	private boolean pickingIcon = false;

	/** The page content: base is the annotation handed in, layer what is shown and drawn on. */
	private Bitmap baseBm = null;
	private Bitmap previousBm = null;
	private Bitmap layer = null;
	private Canvas layerCanvas = null;

	private int drawOffX = 0;
	private int drawOffY = 0;
	private int drawLimitX = 0;
	private int drawLimitY = 0;
	private IconTracker iconTracker;

	private SoundManager soundManager;
	private long metronomePeriod = 0L;
	private int metronomeBar = 4;
	private int beat = 0;
	private Runnable metronomeTick = new Runnable() {
		public void run() {
			if (metronomePeriod <= 0 || soundManager == null) return;
			soundManager.playSound(beat == 0 ? 0 : Math.min(beat, 4), 1f);
			beat = (beat + 1) % Math.max(metronomeBar, 1);
			updateHandler.postDelayed(this, metronomePeriod);
		}
	};

	public DrawView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ctx = context;
		paint.setColor(lineColor);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(lineSize);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		clearPaint.setAntiAlias(true);
		clearPaint.setStyle(Paint.Style.STROKE);
		clearPaint.setStrokeJoin(Paint.Join.ROUND);
		clearPaint.setStrokeCap(Paint.Cap.ROUND);
		soundManager = new SoundManager(context);
		iconTracker = new IconTracker(this);
	}

	/**
	 * Makes the layer for the current view size from the base picture (or from the old layer on a
	 * size change). False while the view has no size yet.
	 */
	private boolean ensureLayer() {
		int w = getWidth();
		int h = getHeight();
		if (w <= 0 || h <= 0) return false;
		if (layer != null && layer.getWidth() == w && layer.getHeight() == h) return true;
		Bitmap old = layer != null ? layer : baseBm;
		layer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		layerCanvas = new Canvas(layer);
		if (old != null) {
			layerCanvas.drawBitmap(old, null, new Rect(0, 0, w, h), null);
		}
		return true;
	}

	private void setBase(Bitmap bm) {
		previousBm = baseBm;
		baseBm = bm;
		layer = null;
		layerCanvas = null;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (ensureLayer()) {
			canvas.drawBitmap(layer, 0f, 0f, null);
		}
		if (!eraseMode && !path.isEmpty()) {
			paint.setColor(lineColor);
			paint.setStrokeWidth(lineSize);
			canvas.drawPath(path, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!editFlag || !isEnabled()) return false;
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			endPoint.x = x;
			endPoint.y = y;
			endPoint2.x = x;
			endPoint2.y = y;
			pickingIcon = false;
			if (textFlag) break;
			if (!eraseMode) {
				Sicon s = iconTracker.matchIcon(x - drawOffX, y - drawOffY);
				if (s != null) {
					pickingIcon = true;
					pickIcon(s);
					return true;
				}
			}
			path.moveTo(x, y);
			strokes.add(new Spath());
			strokes.get(strokes.size() - 1).moveTo(x, y);
			lastX = x;
			lastY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			endPoint2.x = x;
			endPoint2.y = y;
			if (textFlag || pickingIcon || strokes.isEmpty()) break;
			for (int i = 0; i < event.getHistorySize(); i++) {
				lineTo(event.getHistoricalX(i), event.getHistoricalY(i));
			}
			lineTo(x, y);
			break;
		case MotionEvent.ACTION_UP:
			endPoint2.x = x;
			endPoint2.y = y;
			if (!textFlag && !pickingIcon && !strokes.isEmpty()) {
				lineTo(x, y);
				viewSaved = false;
			}
			if (onInsert != null) {
				updateHandler.post(onInsert);
			}
			break;
		default:
			return true;
		}
		invalidate();
		return true;
	}

	private void lineTo(float x, float y) {
		path.lineTo(x, y);
		strokes.get(strokes.size() - 1).lineTo(x, y);
		if (eraseMode && ensureLayer()) {
			clearPaint.setStrokeWidth(eraseWidth(lineSize));
			layerCanvas.drawLine(lastX, lastY, x, y, clearPaint);
		}
		lastX = x;
		lastY = y;
	}

	private static float eraseWidth(int line) {
		return line * 4f;
	}

	/**
	 * A touch on a movable icon takes it off the page: its area becomes the erase-icon path, the
	 * listener hears 0 (send the erase) and then the icon id (place it again).
	 */
	private void pickIcon(Sicon s) {
		iconTracker.del(s);
		float cy = (s.y + s.y2) / 2f;
		int line = (int) Math.ceil((s.y2 - s.y) / 4f) + 1;
		eraseIconPath.rewind();
		eraseIconPath.moveTo(s.x + drawOffX, cy + drawOffY);
		eraseIconPath.lineTo(s.x2 + drawOffX, cy + drawOffY);
		eraseIconPath.setColor(lineColor);
		eraseIconPath.setLine(line);
		eraseIconPath.setWidth(getDrawLimitX());
		eraseIconPath.setHeight(getDrawLimitY());
		if (ensureLayer()) {
			layerCanvas.drawRect(new RectF(s.x + drawOffX, s.y + drawOffY, s.x2 + drawOffX, s.y2 + drawOffY), fillClear());
		}
		viewSaved = false;
		invalidate();
		if (iconListener != null) {
			iconListener.onIconSelected(0);
			iconListener.onIconSelected(s.getIconID());
		}
	}

	private Paint fillClear() {
		Paint p = new Paint();
		p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		return p;
	}

	/**
	 * Stamps the current colour, line size and drawing size onto the path before handing it out.
	 */
	public Spath getPath() {
		path.setColor(lineColor);
		path.setLine(lineSize);
		path.setWidth(getDrawLimitX());
		path.setHeight(getDrawLimitY());
		return path;
	}

	public Spath getEraseIconPath() {
		return eraseIconPath;
	}

	public void resetEraseIconPath() {
		eraseIconPath.rewind();
	}

	public byte[] pathToBytes(Spath p) {
		return p.getPathBytes();
	}

	public void resetDrawPath() {
		path.rewind();
		strokes.clear();
		invalidate();
	}

	public void resetTextBuf() {
		iconID = -1;
	}

	/**
	 * Takes back the last stroke not yet saved; when all are saved, goes back to the picture
	 * before the last save.
	 */
	public void erasePrevious() {
		if (!strokes.isEmpty()) {
			strokes.remove(strokes.size() - 1);
			path.rewind();
			for (Spath s : strokes) {
				replay(s, path);
			}
		} else if (previousBm != null || baseBm != null) {
			Bitmap prev = previousBm;
			setBase(prev);
			previousBm = null;
		}
		viewSaved = false;
		invalidate();
	}

	private static void replay(Spath from, Spath to) {
		for (SPathObject.PathAction a : ((SPathObject) from.getPathObj()).getActions()) {
			if (a.getType() == SPathObject.PathAction.PathActionType.MOVE_TO) {
				to.moveTo(a.getX(), a.getY());
			} else {
				to.lineTo(a.getX(), a.getY());
			}
		}
	}

	public void prepare(File annofile, boolean edit) {
		if (annofile != null) {
			setBase(Util.decodeBitmapFromFile(annofile.getPath()));
		}
		editFlag = edit;
	}

	public void prepare(Bitmap bm, boolean edit) {
		setBase(bm);
		editFlag = edit;
	}

	public void prepare(boolean edit) {
		editFlag = edit;
	}

	public void setCallback(Runnable insert) {
		onInsert = insert;
	}

	public void setIconSelectionListener(DrawFragment.IconSelectionListener listener) {
		iconListener = listener;
	}

	public boolean saved() {
		return viewSaved;
	}

	public void setSaved(boolean is) {
		viewSaved = is;
	}

	public void setDrawColor(int color) {
		lineColor = color;
		invalidate();
	}

	public void setDrawLine(int line) {
		lineSize = line;
		invalidate();
	}

	public int getLineColor() {
		return lineColor;
	}

	public int getLineSize() {
		return lineSize;
	}

	public boolean setTextFlag(boolean flag) {
		boolean old = textFlag;
		textFlag = flag;
		return old;
	}

	public void setEraseMode(boolean erase) {
		eraseMode = erase;
		invalidate();
	}

	public boolean isEraseMode() {
		return eraseMode;
	}

	public void setMetronomePeriod(long period) {
		metronomePeriod = period;
		updateHandler.removeCallbacks(metronomeTick);
		beat = 0;
		if (period > 0) {
			updateHandler.post(metronomeTick);
		}
	}

	public long getMetronomePeriod() {
		return metronomePeriod;
	}

	public void setMetronomeBar(int bar) {
		metronomeBar = bar;
	}

	public int getDrawOffX() {
		return drawOffX;
	}

	public int getDrawOffY() {
		return drawOffY;
	}

	public void setDrawOffset(int x, int y) {
		drawOffX = x;
		drawOffY = y;
	}

	/** The size of the drawing area; the view size until the owner sets one. */
	public int getDrawLimitX() {
		return drawLimitX > 0 ? drawLimitX : getWidth();
	}

	public int getDrawLimitY() {
		return drawLimitY > 0 ? drawLimitY : getHeight();
	}

	public void setDrawLimit(int x, int y) {
		drawLimitX = x;
		drawLimitY = y;
	}

	public Point getEndPoint() {
		return endPoint;
	}

	public Point getEndPoint2() {
		return endPoint2;
	}

	/**
	 * Places the icon in the rectangle the last touch spanned; a tap places it at its own size
	 * just above the finger. The end points then hold the rectangle used.
	 */
	public void insertIcon(long icon_id) {
		insertIcon(icon_id, BitmapFactory.decodeResource(ctx.getResources(), (int) icon_id));
	}

	public void insertIcon(long icon_id, Bitmap bm) {
		iconID = (int) icon_id;
		if (bm == null) return;
		if (Math.abs(endPoint2.x - endPoint.x) < 8 && Math.abs(endPoint2.y - endPoint.y) < 8) {
			float left = endPoint.x + icon_offset_X;
			float top = endPoint.y + icon_offset_Y;
			endPoint.x = left;
			endPoint.y = top;
			endPoint2.x = left + bm.getWidth();
			endPoint2.y = top + bm.getHeight();
		}
		Sicon s = new Sicon(ctx, endPoint.x - drawOffX, endPoint.y - drawOffY,
				endPoint2.x - drawOffX, endPoint2.y - drawOffY, iconID);
		drawIconBitmap(s, bm);
	}

	public void insertText(String txt) {
		if (txt == null) return;
		drawTextAt(txt, endPoint.x, endPoint.y, lineColor, lineSize);
	}

	/** A stroke received from another whiteboard (already scaled and offset by Spath). */
	public void drawPath(Spath p) {
		if (!ensureLayer()) return;
		Paint pp = new Paint(paint);
		int color = p.getColor();
		pp.setColor(Color.alpha(color) == 0 ? color | 0xff000000 : color);
		pp.setStrokeWidth(p.getLine());
		layerCanvas.drawPath(p, pp);
		viewSaved = false;
		invalidate();
	}

	public void erasePath(Spath p) {
		if (!ensureLayer()) return;
		clearPaint.setStrokeWidth(eraseWidth(p.getLine()));
		layerCanvas.drawPath(p, clearPaint);
		viewSaved = false;
		invalidate();
	}

	/** An icon received from another whiteboard: its own picture bytes, else the resource. */
	public void drawIcon(Sicon s) {
		Bitmap bm = null;
		if (s.bytes != null) {
			bm = BitmapFactory.decodeByteArray(s.bytes, 0, s.bytes.length);
		}
		if (bm == null && s.getIconID() > 0) {
			bm = BitmapFactory.decodeResource(ctx.getResources(), s.getIconID());
		}
		if (bm == null) return;
		drawIconBitmap(s, bm);
	}

	private void drawIconBitmap(Sicon s, Bitmap bm) {
		if (!ensureLayer()) return;
		layerCanvas.drawBitmap(bm, null,
				new RectF(s.x + drawOffX, s.y + drawOffY, s.x2 + drawOffX, s.y2 + drawOffY), null);
		iconTracker.add(s);
		viewSaved = false;
		invalidate();
	}

	public void drawText(Stext s) {
		if (s.getText() == null) return;
		drawTextAt(s.getText(), s.x + drawOffX, s.y + drawOffY, s.getColor(), s.getLine());
	}

	private void drawTextAt(String txt, float x, float y, int color, int line) {
		if (!ensureLayer()) return;
		Paint tp = new Paint();
		tp.setAntiAlias(true);
		tp.setColor(Color.alpha(color) == 0 ? color | 0xff000000 : color);
		tp.setTextSize(Util.convertDpToPixel(8f + 2f * line, ctx));
		layerCanvas.drawText(txt, x, y, tp);
		viewSaved = false;
		invalidate();
	}

	/**
	 * Leaving the page: the metronome stops and its sounds are released.
	 */
	public void cleanUp(String doc, int page) {
		updateHandler.removeCallbacks(metronomeTick);
		metronomePeriod = 0L;
		if (soundManager != null) {
			soundManager.cleanUpIfEnd();
			soundManager = null;
		}
	}
}
