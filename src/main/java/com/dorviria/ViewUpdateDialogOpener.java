package com.dorviria;

import android.view.View;
import android.widget.Toast;

// Opens the tag, project or location selection dialog for the current
// selection mode, or tells the user that there is nothing to pick.
class ViewUpdateDialogOpener implements View.OnClickListener {
final ViewUpdate viewUpdate;
ViewUpdateDialogOpener(ViewUpdate v) { viewUpdate = v; }
@Override
public void onClick(View v) {
	// The dialog id equals the selection mode: 0 project, 1 location, 2 tag. A null or empty id
	// list shows a toast instead of an empty dialog.
	if (viewUpdate.selectionMode == 2) {
		if (viewUpdate.tagList.ids == null || viewUpdate.tagList.ids.length == 0) {
			Toast.makeText(viewUpdate, "No tag found.", Toast.LENGTH_SHORT).show();
		} else {
			// remove the dialog so that it gets recreated and
			// re-displayed with fresh content.
			viewUpdate.removeDialog(ViewUpdate.DIALOG_TAG_PICKER);
			viewUpdate.showDialog(ViewUpdate.DIALOG_TAG_PICKER);
		}
	} else if (viewUpdate.selectionMode == 0) {
		if (viewUpdate.categoryList.ids == null || viewUpdate.categoryList.ids.length == 0) {
			Toast.makeText(viewUpdate, "No project found.", Toast.LENGTH_SHORT).show();
		} else {
			viewUpdate.removeDialog(ViewUpdate.DIALOG_CATEGORY_PICKER);
			viewUpdate.showDialog(ViewUpdate.DIALOG_CATEGORY_PICKER);
		}
	} else if (viewUpdate.selectionMode == 1) {
		if (viewUpdate.locationList.ids == null || viewUpdate.locationList.ids.length == 0) {
			Toast.makeText(viewUpdate, "No location found.", Toast.LENGTH_SHORT).show();
		} else {
			viewUpdate.removeDialog(ViewUpdate.DIALOG_LOCATION_PICKER);
			viewUpdate.showDialog(ViewUpdate.DIALOG_LOCATION_PICKER);
		}
	}

}
}
