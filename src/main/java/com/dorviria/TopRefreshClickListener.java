package com.dorviria;

import android.view.View;

class TopRefreshClickListener implements View.OnClickListener {
	final ListTop top;
	
	TopRefreshClickListener(ListTop context) { top = context; }
	
	@Override
	public void onClick(View v) { top.shortcutPanel.toggleVisible(); }
}
