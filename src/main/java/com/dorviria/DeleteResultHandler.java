/*
 * Receives delete progress and completion messages for ViewDelete on the thread whose Looper it
 * was created on. Message 0 copies resultMessage into the progress dialog. Message 1 closes the
 * dialog and toasts a summary built from the counts that the deletion left on the owner.
 */
package com.dorviria;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dorviria.data.ProjectLists;

class DeleteResultHandler extends Handler {

	final ViewDelete owner;

	DeleteResultHandler(ViewDelete owner){
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg){
		switch (msg.what) {
			// Example: option 1 with deleteAll false and linkCount 3 gives "3 <typeNames[1]>
			// deleted"; with deleteAll true and entryCount 5 it gives "5 entries and 3 ...
			// deleted".
			case 1:
				owner.progressDialog.dismiss();

				String message = "";
				// Options 0 to 2 index typeNames; deleteAll adds the entry count. Other options
				// leave the message empty.
				switch (owner.selectedOption) {
					case 0:
					case 1:
					case 2:
						message = owner.deleteAll ? String.format("%d entries and %d %s deleted"
							, owner.entryCount, owner.linkCount, ProjectLists.typeNames[owner.selectedOption])
							: String.format("%d %s deleted"
							, owner.linkCount, ProjectLists.typeNames[owner.selectedOption]);
						break;
					case 3:
						message = String.format("%d entries deleted"
							, owner.entryCount);
						break;
					// Option 4 reports a fixed text without any counts.
					case 4:
						message = String.format("All database records and attached images are deleted");
						break;
				}
				Toast.makeText(owner, message, Toast.LENGTH_LONG).show();
				break;

			// Only the message text changes here; the dialog stays open until message 1 arrives.
			case 0:
				owner.progressDialog.setMessage(owner.resultMessage);
		}
	}
}
