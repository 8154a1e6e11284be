/*
 * Draws a month calendar and reports which cell is tapped. buildCells lays out 42 cells below a
 * header row, using the shown month, the view size and today's date; it runs again on every month
 * change and size change. onDraw paints the header, the selection drawable, the day-mark circles
 * and the cells' numbers, recoloring shown-month numbers each time. Callers move the month with
 * previousMonth or nextMonth and read it back through getYear, getMonth and getDate.
 */
package com.obretia.app.dailysentence.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;
import java.util.Date;

/**
 * A month as a grid of NumberMarker cells: a weekday header row, then 6 weeks starting on Sunday.
 * Cells of the shown month have index 0, the leading days of the previous month -1 and the
 * trailing days of the next month 1.
 */
public class CalendarView extends View
{
	private static final String[] WEEKDAYS = { "日", "一", "二", "三", "四", "五", "六" };
	/**
	 * Fills the marked-day circles, and colors today's number when today is not marked.
	 */
	private static final int MARK_COLOR = 0xFF3A9A3A;

	public interface CellTouchListener
	{
		public void onCellTouch(NumberMarker marker);
	}

	/**
	 * Day marks of the shown month from get_month, dayMarks[0] for day 1; a value above 0 marks
	 * the day.
	 */
	public int[] dayMarks = new int[31];
	/**
	 * Drawn behind the cells wherever its bounds are set.
	 */
	public Drawable selectedDrawable = new ColorDrawable(0x663A9A3A);
	/**
	 * Today's cell, or null when another month is shown.
	 */
	public NumberMarker today;

	/**
	 * Kept on day 1 so adding months never spills over, for example from the 31st into a short
	 * month, and so DAY_OF_WEEK gives the weekday of the first.
	 */
	private final Calendar month = Calendar.getInstance();
	private final NumberMarker[] cells = new NumberMarker[42];
	private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint headerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private CellTouchListener listener;

	public CalendarView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		month.set(Calendar.DAY_OF_MONTH, 1);
		markPaint.setColor(MARK_COLOR);
		headerPaint.setColor(Color.DKGRAY);
		headerPaint.setTextAlign(Paint.Align.CENTER);
		buildCells();
	}

	public int getYear()
	{
		return month.get(Calendar.YEAR);
	}

	/**
	 * Zero-based, as Calendar.MONTH.
	 */
	public int getMonth()
	{
		return month.get(Calendar.MONTH);
	}

	/**
	 * The first day of the shown month.
	 */
	public Date getDate()
	{
		return month.getTime();
	}

	public void previousMonth()
	{
		month.add(Calendar.MONTH, -1);
		buildCells();
		invalidate();
	}

	public void nextMonth()
	{
		month.add(Calendar.MONTH, 1);
		buildCells();
		invalidate();
	}

	public void setOnCellTouchListener(CellTouchListener listener)
	{
		this.listener = listener;
	}

	private void buildCells()
	{
		int cellWidth = getWidth() / 7;
		// Divided by 7 because the header takes one row above the six week rows. Before layout
		// both sizes are 0, so cells are empty and the text size falls to 1 until onSizeChanged
		// rebuilds.
		int cellHeight = getHeight() / 7;
		float textSize = Math.max(cellHeight * 0.4f, 1f);
		int daysInMonth = month.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Calendar.SUNDAY is 1, so this runs from 0 to 6. A month starting on Wednesday gives 3,
		// and cells 0 to 2 hold the previous month's last three days, such as 29, 30 and 31.
		int lead = month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		Calendar previous = (Calendar) month.clone();
		previous.add(Calendar.MONTH, -1);
		int daysInPrevious = previous.getActualMaximum(Calendar.DAY_OF_MONTH);

		Calendar now = Calendar.getInstance();
		boolean thisMonth = now.get(Calendar.YEAR) == getYear() && now.get(Calendar.MONTH) == getMonth();
		today = null;
		for (int i = 0; i < cells.length; i++)
		{
			int left = (i % 7) * cellWidth;
			// Shifted down one row to leave room for the weekday header.
			int top = (i / 7 + 1) * cellHeight;
			Rect bounds = new Rect(left, top, left + cellWidth, top + cellHeight);
			int day = i - lead + 1;
			if (day < 1)
				cells[i] = new NumberMarker(daysInPrevious + day, bounds, textSize, -1);
			else if (day > daysInMonth)
				cells[i] = new NumberMarker(day - daysInMonth, bounds, textSize, 1);
			else
			{
				boolean isToday = thisMonth && day == now.get(Calendar.DAY_OF_MONTH);
				cells[i] = new NumberMarker(day, bounds, textSize, isToday, 0);
				if (isToday)
					today = cells[i];
			}
			if (cells[i].index != 0)
				cells[i].paint.setColor(Color.GRAY);
		}
		headerPaint.setTextSize(textSize);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		buildCells();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		int cellWidth = getWidth() / 7;
		int cellHeight = getHeight() / 7;
		for (int i = 0; i < 7; i++)
			canvas.drawText(WEEKDAYS[i], i * cellWidth + cellWidth / 2f, cellHeight * 0.65f, headerPaint);
		// The bounds start empty, so nothing is drawn here until a caller sets them.
		if (!selectedDrawable.getBounds().isEmpty())
			selectedDrawable.draw(canvas);
		for (NumberMarker cell : cells)
		{
			if (cell.index == 0)
			{
				// Cell number n reads dayMarks[n - 1].
				boolean marked = cell.number <= dayMarks.length && dayMarks[cell.number - 1] > 0;
				if (marked)
				{
					Rect r = cell.getBounds();
					canvas.drawCircle(r.exactCenterX(), r.exactCenterY(), Math.min(r.width(), r.height()) * 0.4f, markPaint);
				}
				cell.paint.setColor(marked ? Color.WHITE : cell == today ? MARK_COLOR : Color.BLACK);
			}
			cell.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_UP && listener != null)
		{
			for (NumberMarker cell : cells)
			{
				if (cell.containsPoint((int) event.getX(), (int) event.getY()))
				{
					// Only the first cell containing the point is reported; a tap on the header
					// row hits none.
					listener.onCellTouch(cell);
					break;
				}
			}
		}
		// Consuming every event, including ACTION_DOWN, is what lets the view receive the later
		// ACTION_UP.
		return true;
	}
}
