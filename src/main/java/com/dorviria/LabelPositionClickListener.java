/*
 * Stores the tapped choice index in selectedIndex; the merge confirm listener later reads it as
 * the target.
 */
package com.dorviria;

import android.content.DialogInterface;

class LabelPositionClickListener implements DialogInterface.OnClickListener {
	final ListLabel label;
	
	LabelPositionClickListener(ListLabel context) { label = context; }
	
	@Override
	public void onClick(DialogInterface dialog, int which) { label.selectedIndex = which; }
}
