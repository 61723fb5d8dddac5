/*
 * Applies a project picked in a dialog to the entry being edited. It stores the project's id,
 * updates the picker and its button, and then copies the project row's location and both rates
 * into the record and the three fields.
 */
package com.dorviria;

import android.content.DialogInterface;
import android.database.Cursor;

class EditEntryProjectSelectListener implements android.content.DialogInterface.OnClickListener {
	final EditEntry entry;

	EditEntryProjectSelectListener(EditEntry e)
	{
		entry = e;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		entry.projectPicker.selectedIndex = which;

		// get projectId
		entry.entryRecord.projectId = entry.projectPicker.items
				.get(entry.projectPicker.selectedIndex).id;

		// select item
		entry.projectPicker.setSelection(entry.entryRecord.projectId);

		// update button
		entry.projectButton.setText(entry.projectPicker.getSelectedText());

		Cursor pc = entry.projectTable
				.queryById(entry.entryRecord.projectId);
		// If no row matches, the record keeps its earlier location and rates, and those are still
		// written back to the fields below.
		if (pc.moveToFirst())
		{
			entry.entryRecord.location = pc
					.getString(3);
			entry.entryRecord.timeRate = pc
					.getDouble(6);
			entry.entryRecord.mileRate = pc
					.getDouble(7);
		}
		pc.close();

		entry.locationField.setText(entry.entryRecord.location);
		entry.hourlyRateField.setText(entry.entryRecord.timeRate + "");
		entry.mileRateField.setText(entry.entryRecord.mileRate + "");
	}
}
