/*
 * Drives CalendarView with synthetic taps to check its month grid. The test looks at which day and
 * which month each cell shows, how marked days are painted, and how month steps wrap across a
 * year. Taps come back through the cell touch listener, which stores the hit marker in touched.
 */
package com.obretia.app.dailysentence.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CalendarViewTest {
    private NumberMarker touched;

    // cells are 100x100 in a 700x700 view; row 0 is the weekday header
    private NumberMarker touch(CalendarView view, int column, int week) {
        // Cleared first, so a tap that hits no cell returns null rather than the previous marker.
        touched = null;
        // Only an up event is sent, at the cell's centre, so column 3 of week 0 is at (350, 150).
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP,
                column * 100 + 50, (week + 1) * 100 + 50, 0));
        return touched;
    }

    @Test
    public void monthGridMarksAndYearEnd() {
        CalendarView view = new CalendarView(RuntimeEnvironment.getApplication(), null);
        view.layout(0, 0, 700, 700);
        view.setOnCellTouchListener(marker -> touched = marker);
        // Steps one month at a time until year*12+month equals month 0 of the target year; the
        // 600-step cap ends the loop if it never matches.
        for (int i = 0; i < 600 && view.getYear() * 12 + view.getMonth() != 2025 * 12; i++) {
            if (view.getYear() >= 2025) view.previousMonth(); else view.nextMonth();
        }
        assertNull(view.today);

        // 1 January 2025 was a Wednesday; the Tuesday before it is 31 December
        NumberMarker first = touch(view, 3, 0);
        assertEquals(1, first.getNumber());
        // index is 0 for days of the shown month, -1 for days of the previous month and 1 for days
        // of the next.
        assertEquals(0, first.index);
        NumberMarker before = touch(view, 2, 0);
        assertEquals(31, before.getNumber());
        assertEquals(-1, before.index);
        assertEquals(1, touch(view, 4, 5).index);

        // day 5 (Sunday of the second week) marked, day 6 not
        view.dayMarks[4] = 1;
        view.draw(new Canvas(Bitmap.createBitmap(700, 700, Bitmap.Config.ARGB_8888)));
        assertEquals(Color.WHITE, touch(view, 0, 1).paint.getColor());
        assertEquals(6, touch(view, 1, 1).getNumber());
        assertEquals(Color.BLACK, touched.paint.getColor());

        // Stepping back from month 0 wraps to month 11 of the previous year, and stepping forward
        // crosses back the same way.
        view.previousMonth();
        assertEquals(2024, view.getYear());
        assertEquals(11, view.getMonth());
        view.nextMonth();
        view.nextMonth();
        assertEquals(2025, view.getYear());
        assertEquals(1, view.getMonth());
    }
}
