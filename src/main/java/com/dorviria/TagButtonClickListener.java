/*
 * Opens the tag filter dialog (id 3) on PrefFilter when tagFilterList has ids, and otherwise shows
 * a long toast that tells the user how to create a tag.
 */
package com.dorviria;

import android.view.View;
import android.widget.Toast;

class TagButtonClickListener implements View.OnClickListener {

	final PrefFilter owner;

	TagButtonClickListener(PrefFilter owner){
		this.owner = owner;
	}

	@Override
	public void onClick(View v){
		if (owner.tagFilterList.ids == null || owner.tagFilterList.ids.length == 0) {
			Toast.makeText(owner, "No tag found.\nPlease add one in tag list and try again.\n\nTo create new tag, please use \"Tag\" button in main screen", Toast.LENGTH_LONG).show();
        }
        else {
            // The cached dialog is dropped first, so the reopened one shows the current tags.
            owner.removeDialog(3);
            owner.showDialog(3);
        }
	}
}
