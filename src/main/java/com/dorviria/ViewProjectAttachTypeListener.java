/*
 * Launches the picker for the attachment type at the tapped position, then dismisses dialog 61.
 */
package com.dorviria;

import android.view.View;
import android.widget.AdapterView;

class ViewProjectAttachTypeListener implements AdapterView.OnItemClickListener {
	final ViewProject project;

	ViewProjectAttachTypeListener(ViewProject p)
	{
		project = p;
	}

	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id)
	{
		project.launchPicker(position);
		project.dismissDialog(61);
	}
}
