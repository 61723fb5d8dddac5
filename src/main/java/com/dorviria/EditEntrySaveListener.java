package com.dorviria;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

// Saves the entry and returns its record id to the caller.
class EditEntrySaveListener implements View.OnClickListener {
final EditEntry entry;
EditEntrySaveListener(EditEntry context) { entry = context; }
@Override
public void onClick(View v) {
	
	// Save the entry now
	entry.saveEntry();
	
	Intent returnIntent = new Intent();
    // The id is read after saveEntry(), so any id it assigns reaches the caller under "mExtraId".
    returnIntent.putExtra("mExtraId",entry.entryRecord.id);
    entry.setResult(Activity.RESULT_OK,returnIntent);
    entry.finish();

}
}
