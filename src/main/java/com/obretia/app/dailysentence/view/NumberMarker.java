/*
 * Draws one number as text centred on a rectangle and tests touch points against that rectangle.
 * The constructor sets up the paint and measures half the text's width and height once. draw then
 * uses those halves to place the text around the rectangle's centre.
 */
package com.obretia.app.dailysentence.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

public class NumberMarker {

	public int index;
	int textHalfWidth;
	int textHalfHeight;
	protected Rect bounds = null;
	public int number = 1;
	public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG
			| Paint.SUBPIXEL_TEXT_FLAG);

	public NumberMarker(int number, Rect bounds, float textSize,int index) {
		this(number, bounds, textSize, false,index);
	}

	public NumberMarker(int number, Rect bounds, float textSize, boolean bold,int index) {
		this.number = number;
		this.bounds = bounds;
		this.index =index;

		paint.setTextSize(textSize);
		paint.setColor(Color.BLACK);
		if(bold){
			paint.setFakeBoldText(true);
		}
		
		// Both halves are cut to whole pixels, so a measured width of 13.6 becomes 13 and then 6.
		// They are measured only here, so assigning number later keeps the old width.
		textHalfWidth = (int) paint.measureText(String.valueOf(this.number)) / 2;
		textHalfHeight = (int) (-paint.ascent() + paint.descent()) / 2;
	}

	public int getNumber() {
		return this.number;
	}

	protected void draw(Canvas canvas) {
		// The x start is half the text width left of the centre, and the baseline sits half the
		// ascent-plus-descent height below the centre.
		canvas.drawText(String.valueOf(this.number), bounds.centerX()- textHalfWidth, bounds.centerY() + textHalfHeight, paint);
	}

	public boolean containsPoint(int x, int y) {
		return bounds.contains(x, y);
	}

	public Rect getBounds() {
		return bounds;
	}

	public Rect getOffsetBounds() {
		return new Rect(getBounds().left+1,getBounds().top+5,getBounds().right+2,getBounds().bottom+4);
	}

	@Override
	public String toString() {
		return String.valueOf(number) + "(" + bounds.toString() + ")";
	}
}
