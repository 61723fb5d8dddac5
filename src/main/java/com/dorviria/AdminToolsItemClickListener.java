/*
 * Forwards each list row tap to PrefAdmintools.selectMode, passing the zero-based row position and
 * ignoring the view and the row id.
 */
package com.dorviria;

import android.view.View;
import android.widget.AdapterView;

class AdminToolsItemClickListener implements AdapterView.OnItemClickListener {
	final PrefAdmintools admintools;
	
	AdminToolsItemClickListener(PrefAdmintools context) { admintools = context; }
	
	@Override
	public void onItemClick(AdapterView adapter, View view, int position, long id) {
        admintools.selectMode(position);
	}
}
