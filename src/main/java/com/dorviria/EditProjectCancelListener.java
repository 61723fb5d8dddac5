package com.dorviria;

import android.view.View;

// Triggered when cancel button is touched.
class EditProjectCancelListener implements View.OnClickListener {
final EditProject project;
EditProjectCancelListener(EditProject context) { project = context; }
@Override
public void onClick(View v) {
	// Closes without calling saveProject(), so edits made here are dropped.
	project.finish();
}
}
