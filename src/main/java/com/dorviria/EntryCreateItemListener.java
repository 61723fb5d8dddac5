/*
 * Creates a new task or expense from the label typed into a dialog, links it to the current entry,
 * and opens its item list. mListType 0 selects task with link type 6; any other value selects
 * expense with link type 7. Each step runs only if the one before returned an id above zero, so a
 * failed create or link stops without a message or a new screen.
 */
package com.dorviria;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.britenex.timepunchdemz.R;
import com.britenex.dorviria.mod.expn.ExpenseCreator;
import com.britenex.dorviria.mod.expn.ListExpnItem;
import com.britenex.dorviria.mod.task.ListTaskItem;
import com.britenex.dorviria.mod.task.TaskCreator;

class EntryCreateItemListener implements DialogInterface.OnClickListener {

	final ViewEntry entry;
	final EditText text;

	EntryCreateItemListener(ViewEntry entry, EditText text){
		this.entry = entry;
		this.text = text;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		// The label is read when the button is pressed, and an empty text is passed on as is.
		String label = text.getText().toString();

		if (entry.mListType == 0) {

			long taskId = new TaskCreator(entry, entry.mDb)
				.create(label, System.currentTimeMillis());

			if (taskId > 0) {

				// The new id is stored as text in the link row; 6 is the same type number that
				// EntryTaskPickListener passes to handlePickResult.
				long linkResult = entry.mDb.insertItem(entry.mItemId, 0,
					entry.getString(R.string.share_task), "" + taskId, 6);

				if (linkResult > 0) {
					// requery reloads the item cursor so it includes the new link, and the
					// position is then pointed at its last row.
					entry.mItemCursor.requery();
					entry.mCursorPosition = entry.mItemCursor.getCount() - 1;

					Intent intent = new Intent(entry, ListTaskItem.class);
					intent.putExtra("mSelectedHeaderId", taskId);
					entry.startActivity(intent);
				}
			}
		}
		else {

			// The expense branch follows the task branch, using ExpenseCreator, link type 7 and
			// ListExpnItem.
			long expnId = new ExpenseCreator(entry, entry.mDb)
				.create(label, System.currentTimeMillis());

			if (expnId > 0) {

				long linkResult = entry.mDb.insertItem(entry.mItemId, 0,
					entry.getString(R.string.share_expense), "" + expnId, 7);

				if (linkResult > 0) {
					entry.mItemCursor.requery();
					entry.mCursorPosition = entry.mItemCursor.getCount() - 1;

					Intent intent = new Intent(entry, ListExpnItem.class);
					intent.putExtra("mSelectedHeaderId", expnId);
					entry.startActivity(intent);
				}
			}
		}
	}
}
