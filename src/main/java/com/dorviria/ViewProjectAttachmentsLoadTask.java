/*
 * Rebuilds the project's attachment table. The background step is empty. The UI-thread callback
 * clears the table and queries attachment rows for the label and picker mode. It hides the table
 * when there are no rows, adds one built view per row and then closes the cursor.
 */
package com.dorviria;

import android.database.Cursor;
import android.os.AsyncTask;
import android.view.View;

import com.dorviria.data.AttachmentManager;
import com.dorviria.data.AttachmentRow;

class ViewProjectAttachmentsLoadTask extends AsyncTask<Void, Void, Void> {
	final ViewProject _act;

	ViewProjectAttachmentsLoadTask(ViewProject act) { _act = act; }

	@Override
    protected Void doInBackground(Void... params) {
        return doInBackgroundWork(params);
    }

    @Override
    protected void onPostExecute(Void result) {
    	populateAttachments(result);
    	return;
    }

    /**
     * The background step does no work and returns null. All querying happens in
     * populateAttachments, which runs on the UI thread from onPostExecute.
     */
    protected Void doInBackgroundWork(Void... params) {
        return null;
    }

    protected void populateAttachments(Void result) {
        // Removing the old views first means repeated loads never stack duplicate rows.
        _act.detailTable.removeAllViews();
        Cursor cursor = _act.dbHelper.queryItemsByParentAndType(AttachmentManager.COLUMNS,
        		_act.labelId, _act.pickerModeFor(_act.requestType));
        int count = cursor.getCount();
		if(count == 0) {
			_act.detailTable.setVisibility(View.GONE);
		} else {
			_act.detailTable.setVisibility(View.VISIBLE);
		}
        // Rows are added in cursor order. With a count of 0 the loop is skipped and the table
        // stays hidden.
        for(int i = 0; i < count; i++) {
        	cursor.moveToPosition(i);
            AttachmentRow item = new AttachmentRow(cursor);
            View row = _act.buildAttachmentView(item);
            _act.detailTable.addView(row);
        }
        cursor.close();
    }

}
