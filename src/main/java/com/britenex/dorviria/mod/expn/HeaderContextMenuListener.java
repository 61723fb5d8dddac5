/*
 * Builds the long-press menu for a header row. It stores the pressed row's id, position, name and
 * time on ListExpnHeader, titles the menu with the name and adds six actions with item ids 100 to
 * 105.
 */
package com.britenex.dorviria.mod.expn;

import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

import com.britenex.timepunchdemz.R;

class HeaderContextMenuListener implements View.OnCreateContextMenuListener {

	final ListExpnHeader activity;
	
	HeaderContextMenuListener(ListExpnHeader host) {
		activity = host;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo info;
        // Menus for views that are not adapter rows carry another info type; the cast then fails
        // and no menu is built.
        try {
             info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        } catch (ClassCastException e) {
            return;
        }
        
        activity.selectedId = info.id;
        activity.selectedPosition = info.position;
        
        // The cursor is moved to the pressed row so that column 1 gives its name and column 2 its
        // time; selectedTime is the value the date and time pickers later change.
        activity.cursor.moveToPosition(activity.selectedPosition);
        activity.selectedName = activity.cursor.getString(1);
        activity.selectedTime = activity.cursor.getLong(2);
        
        menu.setHeaderTitle(activity.selectedName);
        menu.add(0, 100, 0, R.string.share_m_task_rename_list);
        menu.add(0, 101, 0, R.string.share_m_task_delete_list);
        menu.add(0, 102, 0, R.string.share_m_task_change_listdate);
        menu.add(0, 103, 0, R.string.share_m_task_duplicate_list);
        menu.add(0, 104, 0, R.string.share_share);
        menu.add(0, 105, 0, R.string.share_home_screen_shortcut);
	}

}
