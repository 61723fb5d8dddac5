/*
 * Passes a click on the end date button to EditProject.showEndDatePicker, changing no other state.
 */
package com.dorviria;

import android.view.View;

class EditProjectEndDateButtonListener implements View.OnClickListener {
final EditProject project;
EditProjectEndDateButtonListener(EditProject context) { project = context; }
@Override
public void onClick(View v) {
	project.showEndDatePicker();
}
}
