/*
 * Tab click handler that moves the pager, with animation, to its fixed page index unless that page
 * is already current.
 */
package com.dorviria;

import android.view.View;

class ViewProjectTabListener implements View.OnClickListener {
	final ViewProject _act;
	final int _index;

	ViewProjectTabListener(ViewProject act, int index) { _act = act; _index = index; }

	@Override
	public void onClick(View v) {
		if(_act.tabPos != _index) {
			_act.pager.setCurrentItem(_index, true);
		}
	}

}
