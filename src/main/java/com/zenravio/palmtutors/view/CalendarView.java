/*
 * Every cell's date comes from dayAt, which starts from month. Both onDraw and onTouchEvent use
 * dayAt, so what is drawn and what is tapped always agree. The arrow methods move month by one and
 * redraw. contains matches a day to the given dates by year and day of year, so the time of day
 * does not matter, and a day in both lists is drawn as reserved.
 */
package com.zenravio.palmtutors.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zenravio.palmtutors.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Month grid for booking: a row of week day names, then six weeks from the Sunday on or before
 * the 1st. Days with free slots (setdata) are filled blue, days already booked (reservedTime) are
 * filled orange. A tap on a day of the month shown reports that day (midnight, local time).
 */
public class CalendarView extends View {
	/**
	 * One header row for the week day names plus six week rows.
	 */
	private static final int ROWS = 7;
	private static final int COLUMNS = 7;

	/**
	 * Kept on the 1st, which dayAt needs to find the first Sunday. It also keeps the time of day
	 * from when it was created, which is why clicked days are reset to midnight.
	 */
	private final Calendar month = Calendar.getInstance();
	private final String[] monthText;
	private final String[] weekText;
	/**
	 * Both lists are replaced by reference and may be null; contains treats null as no marks.
	 */
	private ArrayList<Date> freeDays = new ArrayList<Date>();
	private ArrayList<Date> reservedDays = new ArrayList<Date>();
	private OnItemClickListenercalend listener;
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public interface OnItemClickListenercalend {
		void OnItemClick(Date date);
	}

	public CalendarView(Context context) {
		this(context, null);
	}

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Indexed by Calendar.MONTH (0 to 11) in getYearAndmonth, so yue_day needs 12 entries;
		// week_day is drawn from Sunday in column 0.
		monthText = context.getResources().getStringArray(R.array.yue_day);
		weekText = context.getResources().getStringArray(R.array.week_day);
		month.set(Calendar.DAY_OF_MONTH, 1);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(14 * context.getResources().getDisplayMetrics().density);
	}

	public void setOnItemClickListener(OnItemClickListenercalend listener) {
		this.listener = listener;
	}

	/** Days that already hold a booking. */
	public void reservedTime(ArrayList<Date> dates) {
		reservedDays = dates;
		invalidate();
	}

	/** Days that have free slots. */
	public void setdata(ArrayList<Date> dates) {
		freeDays = dates;
		invalidate();
	}

	/** The month shown, as "yyyy-" followed by its entry in R.array.yue_day. */
	public String getYearAndmonth() {
		// For example, Calendar.MONTH is 3 for the fourth month, so the text is the year, "-",
		// then monthText[3].
		return month.get(Calendar.YEAR) + "-" + monthText[month.get(Calendar.MONTH)];
	}

	public String clickLeftMonth() {
		month.add(Calendar.MONTH, -1);
		invalidate();
		return getYearAndmonth();
	}

	public String clickRightMonth() {
		month.add(Calendar.MONTH, 1);
		invalidate();
		return getYearAndmonth();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
				? MeasureSpec.getSize(heightMeasureSpec) : width * ROWS / COLUMNS;
		setMeasuredDimension(width, height);
	}

	/** The day in the grid cell (row 1..6, column 0..6). */
	private Calendar dayAt(int row, int column) {
		Calendar day = (Calendar) month.clone();
		// Steps back to the Sunday on or before the 1st: a Wednesday 1st has DAY_OF_WEEK - SUNDAY
		// = 3, so this goes back 3 days, and a Sunday 1st goes back 0.
		day.add(Calendar.DAY_OF_MONTH, -(month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY));
		// Row 1, column 0 is that Sunday, and each later cell adds (row - 1) * 7 + column, up to
		// 41 days.
		day.add(Calendar.DAY_OF_MONTH, (row - 1) * COLUMNS + column);
		return day;
	}

	private static boolean contains(ArrayList<Date> dates, Calendar day) {
		if (dates == null) {
			return false;
		}
		Calendar c = Calendar.getInstance();
		for (Date d : dates) {
			c.setTime(d);
			if (c.get(Calendar.YEAR) == day.get(Calendar.YEAR)
					&& c.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR)) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cellW = getWidth() / (float) COLUMNS;
		float cellH = getHeight() / (float) ROWS;
		// ascent is negative, so subtracting half of descent plus ascent puts the text's middle on
		// the cell centre.
		float textOffset = (textPaint.descent() + textPaint.ascent()) / 2;
		textPaint.setColor(Color.GRAY);
		// Stops at weekText's length if the array has fewer than 7 names.
		for (int c = 0; c < COLUMNS && c < weekText.length; c++) {
			canvas.drawText(weekText[c], cellW * c + cellW / 2, cellH / 2 - textOffset, textPaint);
		}
		for (int r = 1; r < ROWS; r++) {
			for (int c = 0; c < COLUMNS; c++) {
				Calendar day = dayAt(r, c);
				float cx = cellW * c + cellW / 2;
				float cy = cellH * r + cellH / 2;
				boolean inMonth = day.get(Calendar.MONTH) == month.get(Calendar.MONTH);
				int textColor = inMonth ? Color.BLACK : Color.LTGRAY;
				// Reserved is checked first, so a day in both lists is drawn orange; days of
				// neighbouring months are never marked.
				if (inMonth && contains(reservedDays, day)) {
					markPaint.setColor(Color.rgb(0xFF, 0x98, 0x00));
					canvas.drawCircle(cx, cy, Math.min(cellW, cellH) * 0.4f, markPaint);
					textColor = Color.WHITE;
				} else if (inMonth && contains(freeDays, day)) {
					markPaint.setColor(Color.rgb(0x21, 0x96, 0xF3));
					canvas.drawCircle(cx, cy, Math.min(cellW, cellH) * 0.4f, markPaint);
					textColor = Color.WHITE;
				}
				textPaint.setColor(textColor);
				canvas.drawText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)), cx, cy - textOffset, textPaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Claiming ACTION_DOWN is what makes the matching ACTION_UP arrive here.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0 && getHeight() > 0) {
			// Example: width 700 and x = 250 give column 250 * 7 / 700 = 2.
			int column = (int) (event.getX() * COLUMNS / getWidth());
			int row = (int) (event.getY() * ROWS / getHeight());
			// Row 0 is the week day header and is not a day.
			if (row >= 1 && row < ROWS && column >= 0 && column < COLUMNS) {
				Calendar day = dayAt(row, column);
				// Taps on neighbouring months' days are consumed but not reported.
				if (day.get(Calendar.MONTH) == month.get(Calendar.MONTH) && listener != null) {
					day.set(Calendar.HOUR_OF_DAY, 0);
					day.set(Calendar.MINUTE, 0);
					day.set(Calendar.SECOND, 0);
					day.set(Calendar.MILLISECOND, 0);
					listener.OnItemClick(day.getTime());
				}
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
