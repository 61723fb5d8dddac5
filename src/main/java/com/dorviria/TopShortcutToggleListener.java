/*
 * On click, flips the visibility of ListTop's shortcut panel by calling its toggleVisible method.
 */
package com.dorviria;

import android.view.View;

class TopShortcutToggleListener implements View.OnClickListener {
	final ListTop top;
	
	TopShortcutToggleListener(ListTop context) { top = context; }
	
	@Override
	public void onClick(View v) { top.shortcutPanel.toggleVisible(); }
}
