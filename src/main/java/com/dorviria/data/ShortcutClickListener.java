/*
 * On click, casts the bar's context to ListTop and asks it to open the screen for this button's
 * shortcut index.
 */
package com.dorviria.data;

import android.view.View;

import com.dorviria.ListTop;

class ShortcutClickListener implements View.OnClickListener {
	final ShortcutBar shortcutbar;
	final int position;
	ShortcutClickListener(ShortcutBar shortcutbar, int position) {
		this.shortcutbar = shortcutbar;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		((ListTop) shortcutbar.context).openScreen(position);
	}
}
