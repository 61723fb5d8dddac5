/*
 * Merges the current label into the one picked in the position dialog, whose id is read from
 * labelSelection.ids at the selectedIndex that LabelPositionClickListener stores.
 */
package com.dorviria;

import android.content.DialogInterface;
import android.util.Log;

import com.dorviria.data.MyApp;

class LabelMergeClickListener implements DialogInterface.OnClickListener {
	final ListLabel label;
	
	LabelMergeClickListener(ListLabel context) { label = context; }
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		long lngMergeFrom = label.labelId;
		long lngMergeTo = label.labelSelection.ids[label.selectedIndex];
	   	if(MyApp.debug) Log.e("ListLabel", "mDiagMergePos:"+ label.selectedIndex +"/from,to:"+ lngMergeFrom +","+ lngMergeTo);
	   	// If the source and target labels are the same, the merge and the list refresh are both
	   	// skipped.
	   	if(lngMergeFrom != lngMergeTo){
	   		label.mergeLabel(lngMergeFrom, lngMergeTo);
	   		label.labelCursor.requery(); label.updateEmptyView();
	   		label.updateWithoutCount();
	   	}
	}
}
