/*
 * The handler and its MonthView2 share state through the view's fields: onDown sets tapPending and
 * selectionMode 1, and a scroll, fling or long press clears tapPending. onSingleTapUp opens an
 * entry or dialog only while tapPending is still set, so a press that turned into a drag does not
 * open anything. Every change to the selection sets needsRedraw and calls invalidate so the grid
 * repaints. Month changes reset anchorTime to the first of the shown month, shift the month,
 * normalize it and hand it to the project's moveCalendarTo.
 */
package com.dorviria.mod.calendar;

import android.text.format.Time;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.dorviria.data.Navigator;

/**
 * Turns touch gestures on a MonthView2 into cell selection, month switching and, for a tapped
 * day, its entry (one), the list of its entries (dialog 53) or a new entry (dialog 51).
 */
class GestureHandler extends GestureDetector.SimpleOnGestureListener {
    /**
     * Holds the grid, the selection flags and the per-day entry arrays this handler reads and
     * writes.
     */
    final MonthView2 view;

    GestureHandler(MonthView2 paramView) {
        view = paramView;
    }

    /**
     * Acts only while the press is still pending; clearing tapPending here leaves nothing for a
     * later tap-up, and performLongClick hands the press to the view's long-click handling.
     */
    public void onLongPress(MotionEvent paramMotionEvent) {
        if (view.tapPending) {
            view.tapPending = false;
            view.selectionMode = 0;
            view.needsRedraw = true;
            view.invalidate();
            view.performLongClick();
        }
    }

    public boolean onDown(MotionEvent paramMotionEvent) {
        // The cell is selected on touch-down so it highlights before the gesture is known.
        int row = rowAt(paramMotionEvent);
        int col = columnAt(paramMotionEvent);
        view.tapPending = true;
        view.grid.selectCell(row, col);
        // The context menu offers delete only for a day of this month with entries.
        view.entryCount = view.grid.isWithinCurrentMonth(row, col)
                ? view.dayEntryCounts[view.grid.getDayAt(row, col)] : 0;
        view.selectionMode = 1;
        view.needsRedraw = true;
        view.invalidate();
        // Returning true from onDown is what makes GestureDetector keep delivering the rest of
        // this gesture.
        return true;
    }

    public boolean onFling(MotionEvent paramMotionEvent1, MotionEvent paramMotionEvent2,
            float paramFloat1, float paramFloat2) {
        view.tapPending = false;
        view.selectionMode = 0;
        // Coordinates are truncated to int before subtracting, so distances are whole pixels.
        int distanceX = Math.abs((int) paramMotionEvent2.getX() - (int) paramMotionEvent1.getX());
        int distanceY = Math.abs((int) paramMotionEvent2.getY() - (int) paramMotionEvent1.getY());
        // A mostly vertical fling switches to the next (upward) or previous month
        if ((distanceY >= MonthView2.minRowHeight) && (distanceY >= distanceX)) {
            Time time = view.anchorTime;
            time.set(view.firstOfMonth);
            time.monthDay = 1;
            // The fourth argument is the vertical velocity; a negative value is an upward fling,
            // which moves forward one month.
            if (paramFloat2 < 0.0F) {
                time.month = (time.month + 1);
            } else {
                time.month = (time.month - 1);
            }
            // normalize rolls an out-of-range month into the year, e.g. month 11 plus 1 gives
            // month 0 of the next year.
            time.normalize(true);
            view.project.moveCalendarTo(time, true);
            return true;
        }
        // A fling that is short or mostly horizontal is not consumed.
        return false;
    }

    public boolean onScroll(MotionEvent paramMotionEvent1, MotionEvent paramMotionEvent2,
            float paramFloat1, float paramFloat2) {
        view.tapPending = false;
        // Repaints only if a selection is shown, avoiding an invalidate on every scroll step.
        if (view.selectionMode != 0) {
            view.selectionMode = 0;
            view.needsRedraw = true;
            view.invalidate();
        }
        return true;
    }

    public boolean onSingleTapUp(MotionEvent paramMotionEvent) {
        int row = rowAt(paramMotionEvent);
        int col = columnAt(paramMotionEvent);
        view.grid.selectCell(row, col);
        int day = view.grid.getDayAt(row, col);
        if (view.grid.isWithinCurrentMonth(row, col)) {
            // Skipped when a scroll, fling or long press already cancelled the tap.
            if (view.tapPending) {
                view.tapPending = false;
                view.selectionMode = 2;
                view.needsRedraw = true;
                view.invalidate();
                view.project.setSelectedTimeMs(view.getTimeInMillisAt(
                        (int) paramMotionEvent.getX(), (int) paramMotionEvent.getY()));
                // dayEntryIds: the day's one entry, -2 for several, -1 for none
                long entryId = view.dayEntryIds[day];
                if (entryId > 0) {
                    Navigator.startViewEntry(view.project, entryId);
                } else {
                    // Removing the dialog before showing it rebuilds it with the selected time set
                    // just above.
                    int dialogId = (entryId == -2) ? 53 : 51;
                    view.project.removeDialog(dialogId);
                    view.project.showDialog(dialogId);
                }
            }
        } else {
            // Tapping a day of the adjacent month switches to that month
            Time time = view.anchorTime;
            time.set(view.firstOfMonth);
            time.monthDay = 1;
            // A cell outside the month with a small day number sits after the month's end, so day
            // 2 there means next month, while day 29 in the first row means the previous month.
            if (day < 15) {
                time.month = (time.month + 1);
            } else {
                time.month = (time.month - 1);
            }
            time.normalize(true);
            view.project.moveCalendarTo(time, true);
        }
        return true;
    }

    private int rowAt(MotionEvent e) {
        // Row height counts the header gap; with headerHeight 20 and cellHeight 60, y 175 gives
        // (175 - 20) / 80 = 1. Rows are capped at 5, the sixth row.
        int row = ((int) e.getY() - MonthView2.headerHeight) / (MonthView2.headerHeight + view.cellHeight);
        return Math.min(row, 5);
    }

    private int columnAt(MotionEvent e) {
        // Columns are capped at 6, so a touch past the last cell still maps to the seventh column.
        int col = ((int) e.getX() - view.gridLeft) / (MonthView2.cellGap + view.cellWidth);
        return Math.min(col, 6);
    }
}
