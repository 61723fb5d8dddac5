package com.dorviria.mod.calendar;

import android.view.MenuItem;

/**
 * Maps MonthView2's menu items to the project screen's dialogs: 0 new entry (51), 1 delete the
 * day's entries (52), both for the selected day.
 */
class MenuItemHandler implements MenuItem.OnMenuItemClickListener {
    final MonthView2 view;

    MenuItemHandler(MonthView2 paramView) {
        view = paramView;
    }

    public boolean onMenuItemClick(MenuItem paramMenuItem) {
        int dialogId;
        switch (paramMenuItem.getItemId()) {
            case 0:
                dialogId = 51;
                break;
            case 1:
                dialogId = 52;
                break;
            default:
                return true;
        }
        // The dialogs read the selected day when they are built, so they are built anew.
        view.project.setSelectedTimeMs(view.getSelectedTimeInMillis());
        view.project.removeDialog(dialogId);
        view.project.showDialog(dialogId);
        return true;
    }
}
