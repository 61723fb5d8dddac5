/*
 * Passes a click on the start date button to EditProject.showStartDatePicker, changing no other
 * state.
 */
package com.dorviria;

import android.view.View;

class EditProjectStartDateButtonListener implements View.OnClickListener {
final EditProject project;
EditProjectStartDateButtonListener(EditProject context) { project = context; }
@Override
public void onClick(View v) {

	project.showStartDatePicker();

}
}
