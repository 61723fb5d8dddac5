/*
 * Calls saveProject before finish, so the edits are written before the screen closes.
 */
package com.dorviria;

import android.view.View;

// Triggered when ok button is touched.
class EditProjectSaveListener implements View.OnClickListener {
final EditProject project;
EditProjectSaveListener(EditProject context) { project = context; }
@Override
public void onClick(View v) {

	project.saveProject();
	project.finish();

}
}
