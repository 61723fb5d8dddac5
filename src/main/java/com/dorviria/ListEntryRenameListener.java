/*
 * Applies the rename dialog: the label name is read from renameField, written through
 * labelStore.updateName, and set as the screen title.
 */
package com.dorviria;

import android.content.DialogInterface;
import android.widget.Toast;

import com.britenex.timepunchdemz.R;

class ListEntryRenameListener implements android.content.DialogInterface.OnClickListener {
    final ListEntry listEntry;

    ListEntryRenameListener(ListEntry listentry)
    {
        listEntry = listentry;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        listEntry.labelName = listEntry.renameField.getText().toString();
        // A result of zero or less shows a failure toast, yet the title below still takes the new
        // name.
        if(listEntry.labelStore.updateName(listEntry.labelId, listEntry.labelName) <= 0)
            Toast.makeText(listEntry, R.string.share_update_failed, Toast.LENGTH_SHORT).show();
        listEntry.setTitle(listEntry.labelName);
    }
}
