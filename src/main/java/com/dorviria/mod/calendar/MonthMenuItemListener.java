/*
 * Handles clicks on the month view's menu items by resetting the activity's menu-prepared state
 * and showing dialog 0, 1 or 2 for item ids 0, 1 and 3.
 */
package com.dorviria.mod.calendar;

import android.util.Log;
import android.view.MenuItem;

import com.dorviria.data.MyApp;

class MonthMenuItemListener implements MenuItem.OnMenuItemClickListener {
    final MonthView monthView;

    MonthMenuItemListener(MonthView paramMonthView) {
        monthView = paramMonthView;
    }

    public boolean onMenuItemClick(MenuItem paramMenuItem) {
        if (MyApp.debug) {
            Log.e("MyMonthView", "onMenuItemClick");
        }
        switch (paramMenuItem.getItemId()) {
            case 0:
                monthView.activity.setMenuPrepared(false);
                // removeDialog discards the activity's cached dialog, so showDialog builds it
                // again with fresh content; dialog 1 is reused as is.
                monthView.activity.removeDialog(0);
                monthView.activity.showDialog(0);
                return true;
            case 1:
                monthView.activity.setMenuPrepared(false);
                monthView.activity.showDialog(1);
                return true;
            case 3:
                monthView.activity.setMenuPrepared(false);
                monthView.activity.removeDialog(2);
                monthView.activity.showDialog(2);
                return true;
            default:
                break;
        }
        // Any other item id is still reported as handled.
        return true;
    }
}
