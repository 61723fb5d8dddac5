package com.dorviria;

import android.view.View;

/**
 * Opens the end date picker of the project being edited.
 */
class EditProjectActionListener implements View.OnClickListener {
final EditProject project;
EditProjectActionListener(EditProject v) { project = v; }
@Override
public void onClick(View v) {
	project.showEndDatePicker();
}
}
