package com.dorviria;

import android.view.View;

/**
 * Opens the start date picker of the project being edited.
 */
class EditProjectRefreshListener implements View.OnClickListener {
final EditProject project;
EditProjectRefreshListener(EditProject v) { project = v; }
@Override
public void onClick(View v) {

	project.showStartDatePicker();

}
}
