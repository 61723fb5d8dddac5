/*
 * On long click, shows a short toast with the long label for this button's index and returns true
 * to consume the event.
 */
package com.dorviria.data;

import android.view.View;
import android.widget.Toast;

class ShortcutLongClickListener implements View.OnLongClickListener {
	final ShortcutBar shortcutbar;
	final int position;
	ShortcutLongClickListener(ShortcutBar shortcutbar, int position) {
		this.shortcutbar = shortcutbar;
		this.position = position;
	}

	@Override
	public boolean onLongClick(View v) {
		Toast.makeText(shortcutbar.context, ShortcutBar.longLabelIds[position], Toast.LENGTH_SHORT).show();
		return true;
	}
}
