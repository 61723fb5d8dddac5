package com.dorviria;

import android.view.View;
import android.widget.AdapterView;

class DialogItemClickListener implements AdapterView.OnItemClickListener {
	final ViewProject project;

	DialogItemClickListener(ViewProject p)
	{
		project = p;
	}

	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id)
	{
		// The list position picks the picker to launch. Dialog 61 closes afterwards.
		project.launchPicker(position);
		project.dismissDialog(61);
	}
}
