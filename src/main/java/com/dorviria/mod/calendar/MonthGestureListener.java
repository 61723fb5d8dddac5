/*
 * Turns touch gestures on a MonthView into cell selection, month changes and opening the entry
 * list. onDown maps the touch point to a grid cell, selects it and sets touchHandled. A later
 * single tap in the current month needs that flag still set to open ListEntryWk for the tapped
 * time, while scrolls, flings and long presses clear it. Mostly vertical flings, and taps on days
 * outside the current month, switch the view to the next or previous month. Most selectionMode
 * changes also set needsRedraw and call invalidate so the view repaints.
 */
package com.dorviria.mod.calendar;

import android.content.Intent;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.dorviria.ListEntryWk;
import com.dorviria.data.MyApp;

class MonthGestureListener extends GestureDetector.SimpleOnGestureListener {
    final MonthView monthView;

    MonthGestureListener(MonthView paramMonthView) {
        monthView = paramMonthView;
    }

    public void onLongPress(MotionEvent paramMotionEvent) {
        if (MyApp.debug) {
            Log.e("MyMonthView", "onLongPress");
        }
        // Runs only if no scroll, fling or tap has cleared the flag since onDown; clearing it here
        // keeps onSingleTapUp from opening the entry list.
        if (monthView.touchHandled) {
            monthView.touchHandled = false;
            monthView.selectionMode = 0;
            monthView.needsRedraw = true;
            monthView.invalidate();
            monthView.performLongClick();
        }
    }

    public boolean onDown(MotionEvent paramMotionEvent) {
        if (MyApp.debug) {
            Log.e("MyMonthView", "onDown");
        }
        int x = (int) paramMotionEvent.getX();
        int y = (int) paramMotionEvent.getY();
        // Each row spans topMargin + cellHeight pixels; for example, with topMargin 10 and
        // cellHeight 90, y = 250 gives (250 - 10) / 100 = 2.
        int row = (y - MonthView.topMargin) / (MonthView.topMargin + monthView.cellHeight);
        int col = (x - monthView.leftMargin) /
                (MonthView.dividerWidth + monthView.cellWidth);
        // Only the upper bounds are clamped, so touches past the last row or column fall into row
        // 5 or column 6 of the 6 by 7 grid.
        if (row > 5) {
            row = 5;
        }
        if (col > 6) {
            col = 6;
        }
        // onSingleTapUp opens the entry list only while this stays true.
        monthView.touchHandled = true;
        monthView.monthGrid.selectCell(row, col);
        // Mode 1 marks a pressed cell, 2 a tapped cell and 0 no selection.
        monthView.selectionMode = 1;
        monthView.needsRedraw = true;
        monthView.invalidate();
        return true;
    }

    public boolean onFling(MotionEvent paramMotionEvent1, MotionEvent paramMotionEvent2,
            float paramFloat1, float paramFloat2) {
        if (MyApp.debug) {
            Log.e("MyMonthView", "onFling");
        }
        monthView.touchHandled = false;
        monthView.selectionMode = 0;
        // Absolute pixel travel between the down event and the up event, on each axis.
        int distanceX = (int) paramMotionEvent2.getX();
        distanceX = Math.abs(distanceX - (int) paramMotionEvent1.getX());
        int distanceY = (int) paramMotionEvent2.getY();
        distanceY = Math.abs(distanceY - (int) paramMotionEvent1.getY());
        // A mostly vertical fling switches to the next or previous month
        if ((distanceY >= MonthView.minHeight) && (distanceY >= distanceX)) {
            Time time = monthView.scratchTime;
            time.set(monthView.monthTime);
            // Day 1 is set before the month changes so normalize cannot roll over; Jan 31 plus one
            // month would become Feb 31 and then Mar 3.
            time.monthDay = 1;
            // paramFloat2 is the vertical velocity; a negative value is an upward fling and moves
            // to the next month.
            if (paramFloat2 < 0.0F) {
                time.month = (time.month + 1);
            } else {
                time.month = (time.month - 1);
            }
            // normalize wraps month 12 to January of the next year and month -1 to December of the
            // previous year.
            time.normalize(true);
            monthView.activity.switchToMonth(time, true);
            return true;
        }
        // Short or mostly horizontal flings are not consumed.
        return false;
    }

    public boolean onScroll(MotionEvent paramMotionEvent1, MotionEvent paramMotionEvent2,
            float paramFloat1, float paramFloat2) {
        if (MyApp.debug) {
            Log.e("MyMonthView", "onScroll");
        }
        monthView.touchHandled = false;
        // Repaints only when a selection is actually shown.
        if (monthView.selectionMode != 0) {
            monthView.selectionMode = 0;
            monthView.needsRedraw = true;
            monthView.invalidate();
        }
        return true;
    }

    public void onShowPress(MotionEvent paramMotionEvent) {
        if (MyApp.debug) {
            Log.e("MyMonthView", "onShowPress");
        }
    }

    public boolean onSingleTapUp(MotionEvent paramMotionEvent) {
        if (MyApp.debug) {
            Log.e("MyMonthView", "onSingleTapUp");
        }
        int x = (int) paramMotionEvent.getX();
        int y = (int) paramMotionEvent.getY();
        int row = (y - MonthView.topMargin) / (MonthView.topMargin +
                monthView.cellHeight);
        int col = (x - monthView.leftMargin) /
                (MonthView.dividerWidth + monthView.cellWidth);
        if (row > 5) {
            row = 5;
        }
        if (col > 6) {
            col = 6;
        }
        monthView.monthGrid.selectCell(row, col);
        int day = monthView.monthGrid.getDayAt(row, col);
        boolean isCurrenMonth = monthView.monthGrid.isWithinCurrentMonth(row, col);
        // isToday is used only in the debug log below.
        boolean isToday = ((day == monthView.todayTime.monthDay) &&
                (monthView.monthGrid.getYear() == monthView.todayTime.year)) &&
                (monthView.monthGrid.getMonth() == monthView.todayTime.month);
        if (MyApp.debug) {
            Log.e("MyMonthView", "onSingleTapUp" + col + "/" + row + "/"
                    + isCurrenMonth + "/" + isToday);
        }
        if (isCurrenMonth) {
            // False if a scroll, fling or long press happened after onDown; the tap then only
            // selects the cell.
            if (monthView.touchHandled) {
                monthView.selectionMode = 2;
                monthView.needsRedraw = true;
                monthView.invalidate();
                monthView.touchHandled = false;
                x = (int) paramMotionEvent.getX();
                y = (int) paramMotionEvent.getY();
                // The time is looked up from the pixel position, not from the clamped row and
                // column.
                long time = monthView.getTimeAtCell(x, y);
                if (MyApp.debug) {
                    Log.e("MyMonthView", "onSingleTapUp (" + x + "/" +
                            y + ") " + DateFormat.format("yyyy-MM-dd hh:mm", time));
                }
                Intent i = new Intent();
                i.setClass(monthView.getContext(), ListEntryWk.class);
                // Passes the tapped time and the view's current project, client and tag filters to
                // the list screen.
                i.putExtra("mExtraTime", time);
                i.putExtra("mExtraCalFilterPjt", monthView.projectFilter);
                i.putExtra("mExtraCalFilterCln", monthView.clientFilter);
                i.putExtra("mExtraCalFilterTag", monthView.tagFilter);
                monthView.activity.startActivity(i);
            }
        } else {
            // Tapping a day of the adjacent month switches to that month
            Time monthTime = monthView.scratchTime;
            monthTime.set(monthView.monthTime);
            monthTime.monthDay = 1;
            // A day number below 15 outside the current month is treated as the next month's
            // leading days; a higher one as the previous month's trailing days.
            if (day < 15) {
                monthTime.month = (monthTime.month + 1);
            } else {
                monthTime.month = (monthTime.month - 1);
            }
            monthTime.normalize(true);
            monthView.activity.switchToMonth(monthTime, true);
        }
        return true;
    }
}
