package com.dorviria.data;

import android.view.View;

/**
 * Forwards clicks to the quick action bar by view id
 */
class ViewClickRouter implements View.OnClickListener { 
	/**
	 * Passes the clicked view's id to QuickActionBar.performAction, which picks the action by that
	 * id.
	 */
	final QuickActionBar target;
	ViewClickRouter(QuickActionBar target) {
		this.target = target; 
	}
	@Override
	public void onClick(View v) {
		target.performAction(v.getId());
	}
}
