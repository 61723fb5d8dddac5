/*
 * The "next" button of the remark dialog moves the selected color one step up the palette,
 * stopping at the last entry. It then recolors the text and moves the "O" marker to the new
 * swatch.
 */
package com.dorviria.mod.calendar;

import android.view.View;

import com.dorviria.data.LabelStore;

class NextColorListener implements View.OnClickListener
 {
	final MonthActivity activity;
	NextColorListener(MonthActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View view) {
		if (activity.selectedColorIndex == LabelStore.PALETTE.length-1) {
			activity.selectedColorIndex = LabelStore.PALETTE.length-1;
		} else {
			activity.selectedColorIndex++;
		}
		// The swatch loop clears all colorCount views, then marks the one at the new index.
		activity.remarkEdit.setTextColor(LabelStore.PALETTE[activity.selectedColorIndex]);
		for (int i=0; i<activity.colorCount; i++) {
			activity.colorViews[i].setText("");
		}
		activity.colorViews[activity.selectedColorIndex].setText("O");
	}
}
