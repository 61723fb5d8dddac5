package com.dorviria;

import android.view.View;

class FilterCancelClickListener implements View.OnClickListener {

	final PrefFilter owner;

	FilterCancelClickListener(PrefFilter owner){
		this.owner = owner;
	}

	@Override
	public void onClick(View v){
		// Closes without calling saveFilter, unlike the Done button.
		owner.finish();
	}
}
