/*
 * The "previous" button of the remark dialog moves the selected color one step down the palette,
 * stopping at index 0. It then recolors the text and moves the "O" marker to that swatch.
 */
package com.dorviria.mod.calendar;

import android.view.View;

import com.dorviria.data.LabelStore;

class PreviousColorListener implements View.OnClickListener
 {
	final MonthActivity activity;
	PreviousColorListener(MonthActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View view) {
		if (activity.selectedColorIndex == 0) {
			activity.selectedColorIndex = 0;
		} else {
			activity.selectedColorIndex--;
		}
		// This index now selects both the palette color and the swatch view that gets the marker.
		activity.remarkEdit.setTextColor(LabelStore.PALETTE[activity.selectedColorIndex]);
		for (int i=0; i<activity.colorCount; i++) {
			activity.colorViews[i].setText("");
		}
		activity.colorViews[activity.selectedColorIndex].setText("O");
	}
}
