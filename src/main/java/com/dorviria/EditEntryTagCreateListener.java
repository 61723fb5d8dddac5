package com.dorviria;

import android.content.DialogInterface;
import android.widget.Toast;

import com.britenex.share.label.LabelItem;
import com.britenex.timepunchdemz.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates a tag from the typed name, then rebuilds the tag list of dialog 3 with the new tag in
 * it; the tags checked so far stay checked.
 */
class EditEntryTagCreateListener implements DialogInterface.OnClickListener {
	final EditEntry entry;

	EditEntryTagCreateListener(EditEntry entry) { this.entry = entry; }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String name = entry.tagNameField.getText().toString();

		if (entry.pickerFactory.getOrInsert(2, name) > 0) {
			List<Long> checkedIds = new ArrayList<Long>();
			for (LabelItem item : entry.tagPicker.items) {
				if (item.checked) checkedIds.add(item.id);
			}
			entry.entryRecord.tagIds = checkedIds;
			entry.bindPicker(2);
			entry.tagButton.setText(entry.tagPicker.getSelectedText());
			entry.removeDialog(3);
			entry.showDialog(3);
		} else {
			Toast.makeText(entry, R.string.share_creation_failed, Toast.LENGTH_SHORT).show();
		}
	}
}
