/*
 * Builds the long-press menu for an entry row in the project list, and builds none while selection
 * mode is 1. It copies the row's id, position, alarm time and flag into fields on ViewProject. The
 * menu is titled with the entry's start date and time.
 */
package com.dorviria;

import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

import com.britenex.share.utils.DateUtils2;
import com.britenex.timepunchdemz.R;
import com.dorviria.data.MyApp;
import com.dorviria.data.ProjectLists;
import com.dorviria.data.TimeStampData;

class ProjectContextMenuListener implements View.OnCreateContextMenuListener {
	final ViewProject project;

	ProjectContextMenuListener(ViewProject p) {
		project = p;
	}

	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		if (project.selectMode == 1) {
			return; // make no menu
		}

		AdapterView.AdapterContextMenuInfo info;
		try {
			// A menu raised with any other info type gets no items.
			info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		} catch (ClassCastException e) {
			return;
		}

		project.entryId = info.id;
		project.selectedPos = info.position;

		project.entryCursor.moveToPosition(project.selectedPos);
		project.entryLink = project.entryCursor.getString(1);
		project.alarmTime = project.entryCursor.getLong(4);
		project.flag = project.entryCursor.getInt(5);

		// Column 9 holds the entry's time stamps, and only the start time is used. A start of zero
		// or less leaves the header title empty.
		String timeStr = project.entryCursor.getString(9);
		TimeStampData times = new TimeStampData();
		times.parseTimes(timeStr, 0.0);

		project.entryLink = "";
		if (times.startTime > 0) {
			project.entryLink = DateUtils2.formatDate(MyApp.dateFormat,
					times.startTime)
					+ " "
					+ DateUtils2.formatTime(MyApp.timeFormat, times.startTime,
							"h:mm");
		}

		String msgTypeSuffix = "";
		// Only an alarm still in the future appears beside the reminder item, as date, short
		// weekday and time in parentheses.
		if (project.alarmTime > System.currentTimeMillis()) {
			msgTypeSuffix = " ("
					+ DateUtils2.formatDate(MyApp.dateFormat, project.alarmTime)
					+ " "
					+ DateUtils2.formatPattern(project, "EE",
							project.alarmTime) + ", "
					+ DateUtils2.formatTime(MyApp.timeFormat, project.alarmTime)
					+ ")";
		}

		menu.setHeaderTitle(project.entryLink);
		menu.add(0, 0, 0, R.string.share_edit);
		menu.add(0, 1, 0, R.string.share_delete);
		menu.add(0, 2, 0, R.string.share_send);
		menu.add(0, 6, 0, R.string.share_duplicate);
		// The change item exists only for request types up to 2, which index typeNames.
		if (project.requestType <= 2) {
			menu.add(0, 3, 0, "Change "
					+ ProjectLists.typeNames[project.requestType]);
		}

		menu.add(0, 5, 0, project.getString(R.string.share_reminder)
				+ msgTypeSuffix);
		menu.add(0, 4, 0, R.string.share_home_screen_shortcut);
	}
}
